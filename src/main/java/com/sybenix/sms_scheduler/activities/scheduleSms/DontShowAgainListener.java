package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

/**
 * Stores SHOW_MESSAGE = false only when the box is ticked. The dialog is cancelled either way.
 */
class DontShowAgainListener implements View.OnClickListener {

	final CheckBox dontShowCheckBox;
	final ScheduleSmsActivity activity;
	final Dialog dialog;
	
	DontShowAgainListener (ScheduleSmsActivity ScheduleSmsActivity, CheckBox dontShowCheckBox, Dialog dialog) {
		activity = ScheduleSmsActivity;
		this.dontShowCheckBox = dontShowCheckBox;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View dialogView) {
		if(dontShowCheckBox.isChecked()){
			// Mode 0 is private to the app. The file name must match wherever SHOW_MESSAGE is
			// read.
			SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile AbstractScheduleSms", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("SHOW_MESSAGE", false);

			// Commit the edits!
			editor.commit();
		}
		dialog.cancel();	
	}
	
}
