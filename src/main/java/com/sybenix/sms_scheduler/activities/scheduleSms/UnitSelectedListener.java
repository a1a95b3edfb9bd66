/*
 * Spinner handler for the repeat unit: the position becomes originalMode, later read by
 * PickerOkListener, ConfirmClickListener and SendClickListener, and the matching mode method
 * reshapes the dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.AdapterView;

class UnitSelectedListener implements AdapterView.OnItemSelectedListener
{
	final RepeatSettingsDialog target;

	UnitSelectedListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id)
	{
		target.originalMode = pos;

		switch(target.originalMode)
		{
		// Position 0 only hides the day groups; positions above 6 change originalMode but call
		// nothing.
		case 0:
		{
			target.hideDayGroups();
			break;
		}
		case 1:
		{
			target.setMinutelyMode();
			break;
		}
		case 2:
		{
			target.setHourlyMode();
			break;
		}
		case 3:
		{
			target.setDailyMode();
			break;
		}
		case 4:
		{
			target.setWeeklyMode();
			break;
		}
		case 5:
		{
			target.setMonthlyMode();
			break;
		}
		case 6:
		{
			target.setYearlyMode();
			break;
		}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent){}
}
