/*
 * Closes the help dialog when OK is pressed. The dialog is built non-cancelable, so the back key
 * does not dismiss it.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class InfoDialogOkListener implements View.OnClickListener {

	final ManageMessagesHistoryFragment owner;

	final Dialog dialog;

	InfoDialogOkListener(ManageMessagesHistoryFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
