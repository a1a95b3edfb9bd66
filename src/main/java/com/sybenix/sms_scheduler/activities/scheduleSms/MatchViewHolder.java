/*
 * Caches a row's label TextView for MatchesAdapter so recycled rows skip findViewById.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.TextView;

class MatchViewHolder
{
	final ScheduleSmsActivity owner;
	TextView label;

	MatchViewHolder(final ScheduleSmsActivity activity)
	{
		this.owner = activity;
	}
}
