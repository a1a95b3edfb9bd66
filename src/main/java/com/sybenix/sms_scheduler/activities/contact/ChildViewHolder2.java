package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of a child row in <code>PhoneGroupsFragment</code>.
 */
class ChildViewHolder2{
    /**
     * The fragment is fixed at construction. checkBox and title start null until assigned.
     */
    final PhoneGroupsFragment fragment;
    CheckBox checkBox;
    TextView title;

    ChildViewHolder2(PhoneGroupsFragment fragment) {
        this.fragment=fragment;
    }
}
