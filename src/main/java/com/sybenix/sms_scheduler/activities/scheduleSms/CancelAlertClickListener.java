package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

/**
 * Closes the repeat settings dialog without saving anything.
 */
class CancelAlertClickListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;

	CancelAlertClickListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View arg0) {
		// Mode changes and the ends dialog have written to the activity's map; the map the dialog
		// opened with goes back.
		target.activity.repeatSettings = target.repeatData;
		target.dialog.cancel();
	}
}
