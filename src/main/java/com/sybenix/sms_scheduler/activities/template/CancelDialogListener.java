/*
 * Click listener that cancels the dialog it was built with; cancel, unlike dismiss, also runs any
 * cancel listener set on that dialog.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	
	final ManageTemplatesFragment fragment;
	final Dialog dialog;
	
	CancelDialogListener(ManageTemplatesFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
