/*
 * Caches the child views of one contacts list row; ContactsAdapter2 stores it in the row's tag and
 * refills extraNumbersLayout and extraViews with extra-number views on every bind.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class RowViewHolder {

    TextView nameView;
    TextView numberView;
    RelativeLayout primarySpace;
    CheckBox checkBox;
    LinearLayout extraNumbersLayout;
    ArrayList extraViews;
    final ContactsList list;

    RowViewHolder(final ContactsList list) {
        this.list = list;
    }
}
