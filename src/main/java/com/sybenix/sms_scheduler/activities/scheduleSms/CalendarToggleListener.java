/*
 * Click handler that makes a date picker's calendar view follow a check box. Each click reads the
 * box's checked state at that moment and shows the calendar when it is ticked or hides it when it
 * is not; the stored owner is not read.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.DatePicker;

class CalendarToggleListener implements OnClickListener
		{
			final ScheduleSmsActivity owner;
			final CheckBox checkBox;
			final DatePicker datePicker;
			
			CalendarToggleListener(ScheduleSmsActivity owner, CheckBox checkBox, DatePicker datePicker)
			{
				this.owner = owner;
				this.checkBox = checkBox;
				this.datePicker = datePicker;
			}
			
			@Override
			public void onClick(View v)
			{
				// Check if you want to show calender view or not.
				this.datePicker.setCalendarViewShown(this.checkBox.isChecked() ? true : false);
			}
		}
