/*
 * Removes a swiped row from the in-memory list only, pushing it and its position onto
 * deletedStack. It returns an UndoDeleteAction titled with the row's display names, and the
 * database delete waits for that action's discard.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

class SwipeDismissCallback implements OnDismissCallback {

	final ManageMessagesHistoryFragment owner;

	SwipeDismissCallback(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public Undoable onDismiss(EnhancedListView listView, final int position) {

		String smsText = "";
		// An out-of-range position removes nothing and gives the undo action an empty title.
		if (position < owner.sentMessages.size() && position >= 0) {
			// The push comes before the removal, so the saved position is the row's index in the
			// list as it was shown.
			owner.deletedStack.push((Sms) owner.sentMessages.get(position), position);
			smsText = ((Sms) owner.sentMessages.get(position)).displayNames;
			owner.sentMessages.remove(position);
		}

		// When the last row goes, the blank layout replaces the list instead of the adapter being
		// notified.
		if (owner.sentMessages.size() == 0) {
			owner.listLayout.setVisibility(View.GONE);
			owner.blankLayout.setVisibility(View.VISIBLE);
		} else {
			owner.historyAdapter.notifyDataSetChanged();
		}

		owner.getActivity().getActionBar()
				.setTitle(owner.getString(R.string.title_sent) + " (" + owner.sentMessages.size() + ")");

		return new UndoDeleteAction(this, smsText);
	}
}
