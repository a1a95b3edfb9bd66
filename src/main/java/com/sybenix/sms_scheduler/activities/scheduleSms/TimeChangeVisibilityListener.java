/*
 * Time-picker listener that shows the status text whenever the chosen day plus the new hour and
 * minute fails the owner's isValidDate check, and hides it otherwise.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.util.Date;

class TimeChangeVisibilityListener implements OnTimeChangedListener
{
	final ScheduleSmsActivity owner;
	final DatePicker datePicker;
	
	final TextView statusView;
	
	TimeChangeVisibilityListener(ScheduleSmsActivity owner, DatePicker datePicker, TextView statusView)
	{
		this.owner = owner;
		
		this.datePicker = datePicker;
		this.statusView = statusView;
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		// The hour and minute come from the callback and the day from the date picker. The year is
		// reduced by 1900 for java.util.Date, and the picker's 0-based month is used as is.
		Date tempDate = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay, minute);
		
		if(owner.isValidDate(tempDate))
		{
			statusView.setVisibility(View.GONE);
		}
		else
		{
			statusView.setVisibility(View.VISIBLE);
		}
	}	
}
