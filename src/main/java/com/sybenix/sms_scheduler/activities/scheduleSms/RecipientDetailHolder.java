/*
 * Row cache for RecipientDetailAdapter, holding the name and number TextViews found once when a
 * row is inflated.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.TextView;

class RecipientDetailHolder
{
	TextView nameView;
	TextView numberView;
	final ScheduleSmsActivity owner;

	RecipientDetailHolder(final ScheduleSmsActivity  activity)
	{
		this.owner = activity;
	}
}
