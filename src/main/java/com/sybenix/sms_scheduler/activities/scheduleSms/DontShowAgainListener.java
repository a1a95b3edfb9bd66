/*
 * Closes a dialog and, if its check box is ticked at that moment, first stores SHOW_MESSAGE as
 * false in the activity's private preferences file.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class DontShowAgainListener implements View.OnClickListener {

	final CheckBox dontShowCheckBox;
	final ScheduleSmsActivity activity;
	final Dialog dialog;
	
	DontShowAgainListener (ScheduleSmsActivity activity, CheckBox dontShowCheckBox, Dialog dialog) {
		this.activity = activity;
		this.dontShowCheckBox = dontShowCheckBox;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View dialogView) {
		if(dontShowCheckBox.isChecked()){
			// The file is private to the app. Its name must match wherever SHOW_MESSAGE is
			// read.
			SharedPreferences settings = activity.getSharedPreferences("MyPrefsFile AbstractScheduleSms", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("SHOW_MESSAGE", false);

			// Commit the edits!
			editor.commit();
		}
		// The dialog is cancelled whether or not the box is checked; an unchecked box leaves any
		// stored flag as it was.
		dialog.cancel();	
	}
	
}
