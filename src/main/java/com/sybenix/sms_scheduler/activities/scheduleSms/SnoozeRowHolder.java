/*
 * Caches the single label view of a snooze row so recycled rows skip findViewById.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.TextView;

class SnoozeRowHolder
{
	final MissedCallReminder reminder;
	
	SnoozeRowHolder(MissedCallReminder reminder)
	{
		this.reminder = reminder;
	}

	TextView contentView;
}
