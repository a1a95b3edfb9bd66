package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches the header checkbox and text of one group row.
 */
class GroupViewHolder
{
	final MyGroupsFragment adapter;
	CheckBox headerCheckBox;
	GroupViewHolder(MyGroupsFragment fragment)
	{
	adapter = fragment;
	}

    TextView headerText;
}
