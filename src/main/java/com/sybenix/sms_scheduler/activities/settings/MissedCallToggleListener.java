/*
 * Saves the missed-call checkbox state to the SHOW_MISSED_CALL preference on every click. commit
 * writes synchronously, so the value is stored before onClick returns.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.content.SharedPreferences;
import android.view.View;

class MissedCallToggleListener implements View.OnClickListener{
	final private BirthdaySettingsFragment fragment;
	
	MissedCallToggleListener(BirthdaySettingsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		if (fragment.missedCallCheck.isChecked())
			fragment.prefs.edit().putBoolean("SHOW_MISSED_CALL", true).commit();
		else
			fragment.prefs.edit().putBoolean("SHOW_MISSED_CALL", false).commit();
	}
}
