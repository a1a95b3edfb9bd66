/*
 * Confirm button of the repeat settings dialog: when the app_name resource equals the literal
 * checked here and originalMode is 4, showWeeklyProDialog runs and nothing is saved; otherwise
 * settings are saved and the dialog closes.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ConfirmClickListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;

	ConfirmClickListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View arg0) {
		if(target.activity.getString(R.string.app_name).equals("SMS Scheduler Free")&&target.originalMode ==4)
			target.showWeeklyProDialog();
		else
		{
			target.saveRepeatSettings();
			target.dialog.cancel();
		}
	}
}
