/*
 * Click handler that cancels the dialog it was built with, so a cancel button closes that dialog
 * without other changes.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final EditGroup editGroup;
	final Dialog dialog;

	CancelDialogListener(EditGroup editGroup, Dialog dialog) {
		this.editGroup = editGroup;
		this.dialog = dialog;
		
	}

	@Override
	public void onClick(View v) {
          dialog.cancel();		
	}

}
