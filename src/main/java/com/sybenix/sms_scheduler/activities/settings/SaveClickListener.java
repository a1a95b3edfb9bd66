/*
 * Handles the save button: logs the click and calls saveBirthdayMessage, which stores the text and
 * resets any enabled birthday schedules.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class SaveClickListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	SaveClickListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {

		DebugLog.log("ZENTRA....SettingsFragment...Save clicked");

		fragment.saveBirthdayMessage();		

	}
}
