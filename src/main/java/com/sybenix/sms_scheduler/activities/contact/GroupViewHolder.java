/*
 * Holds a group header row's check box and text view alongside the MyGroupsFragment passed at
 * construction.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupViewHolder
{
	final MyGroupsFragment fragment;
	CheckBox headerCheckBox;
	GroupViewHolder(MyGroupsFragment fragment)
	{
	this.fragment = fragment;
	}

    TextView headerText;
}
