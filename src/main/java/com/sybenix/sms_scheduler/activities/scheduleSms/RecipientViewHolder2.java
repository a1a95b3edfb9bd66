package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.TextView;

/**
 * Holder for recipient detail rows, kept in the row's tag to skip repeated view lookups.
 */
class RecipientViewHolder2
{
	TextView nameView;
	TextView numberView;
	final ScheduleSmsActivity owner;

	RecipientViewHolder2(final ScheduleSmsActivity  activity)
	{
		this.owner = activity;
	}
}
