/*
 * Date-picker listener that shows or hides a status text while the user scrolls dates. It joins
 * the new day with the time picker's current hour and minute, and it shows the status only when
 * the owner's isValidDate rejects the result.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class DateChangeVisibilityListener implements OnDateChangedListener
{
	final ScheduleSmsActivity owner; 
	final TimePicker timePicker;
	
	final TextView statusView;
	
	DateChangeVisibilityListener(ScheduleSmsActivity owner, TimePicker timePicker, TextView statusView)
	{
		this.owner = owner;
		this.timePicker = timePicker;
		this.statusView = statusView;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
	{
		// java.util.Date counts years from 1900, so the picker's full year is reduced by 1900. The
		// month is 0-based in both the picker and Date, so it passes through unchanged.
		Date tempDate = new Date(year - 1900, monthOfYear, dayOfMonth, this.timePicker.getCurrentHour(), this.timePicker.getCurrentMinute());

		if(this.owner.isValidDate(tempDate))
		{	
			statusView.setVisibility(View.GONE);
		}
		else
		{			
			statusView.setVisibility(View.VISIBLE);
		}
	}
}
