/*
 * Click handler that cancels its dialog and nothing else; onClick reads only the dialog, not the
 * stored EditGroup reference.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final EditGroup editGroup;
	final Dialog dialog;

	DismissDialogClickListener(EditGroup editGroup, Dialog dialog) {
		this.editGroup = editGroup;
		this.dialog = dialog;
		
	}

	@Override
	public void onClick(View v) {
		
		dialog.cancel();
		
	}

}
