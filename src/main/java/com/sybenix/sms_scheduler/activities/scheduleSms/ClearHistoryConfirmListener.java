/*
 * Handles the Yes button of the clear-history confirmation. It closes the dialog and clears the
 * history in one writable database session. It then rebuilds and redraws the fragment's list and
 * broadcasts the update_nav_drawer action so its receivers can refresh.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.R;

class ClearHistoryConfirmListener implements View.OnClickListener {

	final ManageMessagesHistoryFragment owner;

	final Dialog dialog;

	ClearHistoryConfirmListener(ManageMessagesHistoryFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		owner.database.openWritable();
		owner.database.clearHistory();
		owner.database.close();
		// The reload happens after close because reloadMessages opens the database again,
		// read-only, and closes it itself.
		owner.reloadMessages();
		owner.historyAdapter.notifyDataSetChanged();

		Intent tempIntent = new Intent();
		tempIntent.setAction(owner.getActivity().getResources().getString(R.string.update_nav_drawer));
		owner.getActivity().sendBroadcast(tempIntent);
	}

}
