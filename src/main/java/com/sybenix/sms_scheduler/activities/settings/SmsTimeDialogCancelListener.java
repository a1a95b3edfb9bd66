/*
 * Closes the SMS-time dialog without saving; BIRTHDAY_SMS_TIME and smsTimeView keep their previous
 * values.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.Dialog;
import android.view.View;

class SmsTimeDialogCancelListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	final Dialog dialog;
	SmsTimeDialogCancelListener(BirthdaySettingsFragment bs,Dialog d) {
		fragment=bs;
		dialog=d;
	}
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
