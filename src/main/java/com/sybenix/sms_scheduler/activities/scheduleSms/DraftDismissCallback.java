/*
 * Handles a swiped draft row. It saves the Sms and its index on deletedStack, removes the Sms from
 * drafts, updates the layout and title, and returns a DeleteUndoAction labelled with the
 * recipients.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

/**
 * Removes a swiped draft from the list only. The database row is deleted later, in
 * DeleteUndoAction.discard.
 */
class DraftDismissCallback implements OnDismissCallback {
	final DraftMessagesFragment fragment;

	DraftDismissCallback(DraftMessagesFragment frag) {
		fragment = frag;
	}

	@Override
	public Undoable onDismiss(EnhancedListView listView, int position) {
		//Save SMS data for undo
		String deletedText = "";
		// A position out of range leaves the list and the stack untouched and yields the plain
		// "Deleted" label.
		if ( position < fragment.drafts.size() && position >= 0 ) {
			// Pushed before removal, while get(position) still returns this draft.
			fragment.deletedStack.pushSms((Sms) fragment.drafts.get(position), position);
			deletedText = ((Sms)fragment.drafts.get(position)).displayNames;
			fragment.drafts.remove(position);
		}
		// An empty list switches to the blank layout instead of notifying the adapter; the title
		// still gets the new count.
		if (fragment.drafts.size() == 0) {
			fragment.listLayout.setVisibility(View.GONE);
			fragment.blankLayout.setVisibility(View.VISIBLE);
		} else 
			fragment.adapter.notifyDataSetChanged();
		fragment.getActivity().getActionBar().setTitle(fragment.getString(R.string.title_draft) + " (" + fragment.drafts.size() + ")");
		return new DeleteUndoAction(this, deletedText);

	}
}
