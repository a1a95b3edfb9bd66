package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

/**
 * Opens the number picker of the repeat settings dialog.
 */
class DeleteClickListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;

	DeleteClickListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View arg0) {
		target.showNumberPickerDialog();
	}
}
