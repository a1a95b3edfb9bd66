/*
 * Click handler that keeps the missed-call reminder it was built with and hands each click to it.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK button. It leaves all handling to reminder.dismiss.
 */
class MissedCallDismissListener implements OnClickListener
	{
		/**
		 * Fixed at construction, so each listener serves one reminder.
		 */
		final MissedCallReminder reminder;
		
		MissedCallDismissListener(MissedCallReminder reminder)
		{
			this.reminder = reminder;
		}
		
		@Override
		public void onClick(View v)
		{
			reminder.dismiss();
		}
	}
