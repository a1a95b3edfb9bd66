/*
 * Confirm-button handler of the date/time dialog. It builds the chosen moment from both pickers
 * and stores it on the owner as calendar and scheduledDate. It then writes formatted time and date
 * strings into the owner's text views and closes the dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

class DateTimeConfirmListener implements OnClickListener
	{
		final ScheduleSmsActivity owner;
		final DatePicker datePicker;
		final TimePicker timePicker;
		final SimpleDateFormat dateFormat;
		final Dialog dialog;
		
		DateTimeConfirmListener(ScheduleSmsActivity owner, DatePicker datePicker, TimePicker timePicker, SimpleDateFormat dateFormat, Dialog dialog)
		{
			this.owner = owner;
			
			this.datePicker = datePicker;
			this.timePicker = timePicker;
			
			this.dateFormat = dateFormat;
			
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v)
		{
		    SimpleDateFormat timeFormat;
		    String date, time;
		    
			// GregorianCalendar and DatePicker both use 0-based months, so no adjustment is
			// needed. Seconds and milliseconds start at zero.
			owner.calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), 
					timePicker.getCurrentMinute());

			// scheduledDate is the value that DateTimeValidateListener later checks.
			owner.scheduledDate = owner.calendar.getTime();

			// The copy keeps only year through minute. getYear already returns the value minus
			// 1900, which the constructor expects, so the year round-trips unchanged.
			Date tempDate = new Date(owner.scheduledDate.getYear(), owner.scheduledDate.getMonth(),
					owner.scheduledDate.getDate(), owner.scheduledDate.getHours(), owner.scheduledDate.getMinutes());
			
			timeFormat = owner.timeFormat;
			
			time = timeFormat.format(tempDate);

			// The date format comes from this listener's caller, while the time format comes from
			// the owner.
			date = this.dateFormat.format(tempDate);
			
			owner.timeTextView.setText(time);
			
			owner.dateTextView.setText(date);
			
			dialog.cancel();
		}
	}
