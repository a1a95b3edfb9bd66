/*
 * Row cache for SnoozeTimeAdapter holding the option label TextView.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.TextView;

class SnoozeViewHolder
{
	TextView label;
	final CallReminder owner;
	
	SnoozeViewHolder(final CallReminder reminder)
	{
		this.owner = reminder;
	}
}
