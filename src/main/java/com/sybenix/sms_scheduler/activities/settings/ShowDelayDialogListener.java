/*
 * Opens the fragment's minutes-and-seconds picker through showDelayDialog when the delay text is
 * tapped.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.view.View;

class ShowDelayDialogListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	ShowDelayDialogListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		fragment.showDelayDialog();
	}
}
