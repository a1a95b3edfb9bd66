/*
 * Caches a list row's views in the row's tag so recycled rows skip lookups; getView refills
 * extraNumbersLayout and a fresh extraNumberViews list on each bind.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ViewHolder {
    final FavoriteContactsFragment fragment;
    TextView contactName;
    TextView contactNumber;
    CheckBox contactCheck;
    LinearLayout extraNumbersLayout;
    RelativeLayout primarySpace;
    ArrayList extraNumberViews;

    ViewHolder(FavoriteContactsFragment fragment) {
        this.fragment = fragment;
    }
}
