/*
 * Holds the name, number, primary area and checkbox views of one recent-contact row, along with
 * the fragment that owns it.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RecentRowHolder {

    TextView nameView;
    TextView numberView;
    RelativeLayout primarySpace;
    CheckBox checkBox;
    final RecentsFragment owner;

    RecentRowHolder(final RecentsFragment owner) {
        this.owner = owner;
    }
}
