/*
 * Opens the fragment's SMS-time picker dialog when the SMS time view is tapped.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.view.View;

class SmsTimeClickListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	SmsTimeClickListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		fragment.showSmsTimeDialog();
	}
}
