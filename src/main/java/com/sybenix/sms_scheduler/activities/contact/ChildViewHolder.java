/*
 * Caches one child row's check box, name and number text views and two layouts, along with the
 * MyGroupsFragment passed at construction.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChildViewHolder
{

    ChildViewHolder(MyGroupsFragment fragment)
    {
        this.fragment = fragment;
    }

    final MyGroupsFragment fragment;
    CheckBox checkBox;
    LinearLayout contentLayout;
    RelativeLayout checkLayout;
    TextView nameText;
    TextView numberText;
}
