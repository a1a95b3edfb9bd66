/*
 * Bundles a group header row's name, number, check box and two layout views with the owning
 * fragment; only the fragment is set by the constructor, the rest are assigned later.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of a group's header row in <code>PhoneGroupsFragment</code>.
 */
class GroupViewHolder2 {
    final PhoneGroupsFragment fragment;
    TextView name;
    CheckBox checkBox;
    LinearLayout contactSpace;
    RelativeLayout rowLayout;
    TextView number;

    GroupViewHolder2(PhoneGroupsFragment fragment) {
        this.fragment=fragment;
    }
}
