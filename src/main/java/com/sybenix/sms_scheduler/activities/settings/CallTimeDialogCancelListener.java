/*
 * Closes the call-time dialog without saving; the picked value is dropped and BIRTHDAY_CALL_TIME
 * stays as it was.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.Dialog;
import android.view.View;

class CallTimeDialogCancelListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	final Dialog dialog;
	CallTimeDialogCancelListener(BirthdaySettingsFragment bs,Dialog d) {
		fragment=bs;
		dialog=d;
	}
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
