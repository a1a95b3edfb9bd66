/*
 * Stores the auto-call checkbox state under MAKE_AUTO_CALL in the fragment's preferences on each
 * click; unlike the SMS and call toggles, it touches no schedules.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.content.SharedPreferences;
import android.view.View;

class AutoCallCheckListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	AutoCallCheckListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor;
		// The checkbox has already toggled when onClick runs, so isChecked gives the new state.
		if (fragment.autoCallCheck.isChecked()) {
			editor = fragment.prefs
					.edit();
			editor.putBoolean("MAKE_AUTO_CALL", true);
			editor.commit();
		} else {

			editor = fragment.prefs
					.edit();
			editor.putBoolean("MAKE_AUTO_CALL", false);
			editor.commit();

		}
	}
}
