/*
 * Undo and discard each work on the top of the shared deletedStack, popping the Sms and then its
 * position, so each swipe's entry is taken as a pair.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.Undoable;

/**
 * Undo restores the row to the list, while discard deletes it from the database. Both pop from the
 * fragment's deletedStack.
 */
class UndoDeleteAction extends Undoable {

	final SwipeDismissCallback parent;

	final String smsText;

	UndoDeleteAction(SwipeDismissCallback parent, String smsText) {
		this.parent = parent;
		this.smsText = smsText;
	}

	@Override
	public void undo() {
		if (parent.owner.deletedStack.size() > 0) {
			// An empty list means the blank layout is showing, so the list is made visible again
			// before the row comes back.
			if (parent.owner.sentMessages.size() == 0) {
				parent.owner.listLayout.setVisibility(View.VISIBLE);
				parent.owner.blankLayout.setVisibility(View.GONE);
			}
			Sms tempSms = parent.owner.deletedStack.popSms();
			int tempPos = parent.owner.deletedStack.popPosition();

			// Reinserting at the saved index restores the order: a row swiped at 2 goes back to
			// index 2, and later rows shift down.
			parent.owner.sentMessages.add(tempPos, tempSms);
			parent.owner.historyAdapter.notifyDataSetChanged();
		}
		// The title is refreshed even when the stack was empty, so the count always reflects the
		// current list.
		parent.owner.getActivity().getActionBar()
				.setTitle(parent.owner.getString(R.string.title_sent) + " (" + parent.owner.sentMessages.size()
						+ ")");
	}

	@Override
	public String getTitle() {
		// An empty smsText, as from an out-of-range swipe, gives plain "Deleted".
		if (smsText.length() > 0) {
			return "Deleted '" + smsText + "'";
		} else {
			return "Deleted";
		}
	}

	@Override
	public void discard() {
		if (parent.owner.deletedStack.size() > 0) {
			Sms tempSms = parent.owner.deletedStack.popSms();
			// The position is popped even though only the id is used, so the next entry stays
			// paired.
			int tempPos = parent.owner.deletedStack.popPosition();
			// This is the only place a swiped message leaves the database, in its own writable
			// session, followed by the nav-drawer update broadcast.
			parent.owner.database.openWritable();
			parent.owner.database.deleteSms(tempSms.id, parent.owner.getActivity());
			parent.owner.database.close();

			Intent tempIntent = new Intent();
			tempIntent.setAction(parent.owner.getActivity().getResources().getString(R.string.update_nav_drawer));
			parent.owner.getActivity().sendBroadcast(tempIntent);
		}
	}

}
