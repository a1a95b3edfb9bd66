/*
 * Frequency button handler that only asks its RepeatSettingsDialog to show the number picker
 * dialog; the picking itself happens there.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class RepeatFrequencyClickListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;

	RepeatFrequencyClickListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View arg0) {
		target.showNumberPickerDialog();
	}
}
