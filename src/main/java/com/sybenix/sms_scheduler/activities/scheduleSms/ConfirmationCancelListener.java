/*
 * Closes the clear-history confirmation when No is pressed, leaving the database and the list
 * untouched.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ConfirmationCancelListener implements View.OnClickListener {

	final ManageMessagesHistoryFragment owner;

	final Dialog dialog;

	ConfirmationCancelListener(ManageMessagesHistoryFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
