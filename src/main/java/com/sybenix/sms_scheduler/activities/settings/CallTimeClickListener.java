/*
 * Opens the fragment's call-time picker dialog when the call time view is tapped.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.view.View;

class CallTimeClickListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	CallTimeClickListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		fragment.showCallTimeDialog();
	}
}
