/*
 * Undoable handed back for each swiped draft: undo reinserts the popped Sms into the fragment's
 * drafts list at its old index, while discard deletes that draft's database row and broadcasts an
 * update. Both pop one Sms and one position together, so DeletedSmsStack's two lists stay aligned.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView.Undoable;

/**
 * Undo or discard for a swipe. Both act on the top entry of deletedStack, which is the most recent
 * dismissal.
 */
class DeleteUndoAction extends Undoable {
	final DraftDismissCallback dismissCallback;
	final String deletedText;

	DeleteUndoAction(DraftDismissCallback dismissCall, String deleted) {
		super();
		dismissCallback = dismissCall;
		deletedText = deleted;
	}

	@Override
	public void undo() {
		// Because the stack is LIFO, undoing in reverse order restores the indexes. For drafts
		// [A,B,C], dismissing index 0 and then index 1 leaves [B] with (A,0),(C,1) stacked; undo
		// puts C at 1 and then A at 0, giving [A,B,C].
		if ( dismissCallback.fragment.deletedStack.size() > 0 ) {
			// The dismiss callback switched to the blank layout when the list emptied, so the list
			// is shown again before the row returns.
			if (dismissCallback.fragment.drafts.size() == 0) {
				dismissCallback.fragment.listLayout.setVisibility(View.VISIBLE);
				dismissCallback.fragment.blankLayout.setVisibility(View.GONE);
			}
			Sms sms = dismissCallback.fragment.deletedStack.popSms();
			int position = dismissCallback.fragment.deletedStack.popPosition();
			
			dismissCallback.fragment.drafts.add(position, sms);
			dismissCallback.fragment.adapter.notifyDataSetChanged();
		}
		dismissCallback.fragment.getActivity().getActionBar().setTitle(dismissCallback.fragment.getString(R.string.title_draft) + " (" + dismissCallback.fragment.drafts.size() + ")");
	}

	@Override
	public String getTitle() {
		// For example, displayNames "Ann, Bob" gives "Deleted 'Ann, Bob'"; empty text, as after an
		// out-of-range swipe, gives plain "Deleted".
		if (deletedText.length() > 0)
			return "Deleted '"+deletedText+"'";
		else
			return "Deleted";
	}

	@Override
	public void discard() {
		if ( dismissCallback.fragment.deletedStack.size() > 0 ) {
			Sms smsToDelete = dismissCallback.fragment.deletedStack.popSms();
			dismissCallback.fragment.deletedStack.popPosition();
			dismissCallback.fragment.database.openWritable();
			dismissCallback.fragment.database.deleteSms(smsToDelete.id, dismissCallback.fragment.getActivity());
			dismissCallback.fragment.database.close();			
			// Broadcasts the action string stored in R.string.update_nav_drawer so listeners can
			// refresh once the row is gone.
			Intent intent = new Intent();
			intent.setAction(dismissCallback.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
			dismissCallback.fragment.getActivity().sendBroadcast(intent);
		}
	}

}
