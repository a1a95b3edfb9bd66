/*
 * Applies the number picker's value as the repeat frequency: it stores it on the
 * RepeatSettingsDialog, shows it on the frequency button, labels the unit from originalMode and
 * closes the picker dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.sybenix.sms_scheduler.R;

class PickerOkListener implements View.OnClickListener
{
	final RepeatSettingsDialog owner;
	final NumberPicker picker;
	final Dialog dialog;

	PickerOkListener(final RepeatSettingsDialog owner, final NumberPicker picker, final Dialog dialog)
	{
		this.owner = owner;
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		/*	get value from Picker and show it with its unit	*/
		owner.frequency = picker.getValue();

		owner.repeatFrequencyButton.setText(String.valueOf(owner.frequency));

		// originalMode 1 to 6 maps to minute, hour, day, week, month and year; any other value,
		// such as 0, leaves the unit text as it was.
		switch(owner.originalMode)
		{
		case 1:
		{
			// Singular only for exactly 1: a value of 1 in mode 3 shows Day, while 2 shows Days.
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Minute));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Minutes));
			break;
		}
		case 2:
		{
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Hour));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Hours));
			break;
		}
		case 3:
		{
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Day));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Days));
			break;
		}
		case 4:
		{
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Week));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Weeks));	    				
			break;
		}
		case 5:
		{
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Month));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Months));
			break;
		}
		case 6:
		{
			if(owner.frequency == 1)
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Year));
			else
				owner.repeatUnitText.setText(owner.activity.getString(R.string.Years));
			break;
		}
		}
		// The picker dialog closes after the texts update, whatever the mode.
		dialog.cancel();
	}
}
