/*
 * Click handler that delegates entirely to the reminder's openScheduleSms method and changes no
 * other state.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.View.OnClickListener;

class ReminderCancelListener implements OnClickListener
	{
		final MissedCallReminder reminder;
		
		ReminderCancelListener(MissedCallReminder reminder)
		{
			this.reminder = reminder;
		}
		
		@Override
		public void onClick(View v)
		{
			reminder.openScheduleSms();
		}
	}
