/*
 * Closes the delay dialog without saving, leaving DELAY_IN_SECONDS, DELAY_IN_MINUTES and delayView
 * unchanged.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.Dialog;
import android.view.View;

class DelayDialogCancelListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	final Dialog dialog;
	DelayDialogCancelListener(BirthdaySettingsFragment bs,Dialog d) {
		fragment=bs;
		dialog=d;
	}
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
