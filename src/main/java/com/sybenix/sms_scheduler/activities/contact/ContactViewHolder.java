/*
 * Caches the child views of one contact row so getView can rebind a recycled row without looking
 * them up again.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ContactViewHolder
{
    TextView nameView;
    TextView numberView;
    LinearLayout extraNumbersLayout;
    RelativeLayout primarySpace;
    CheckBox checkBox;
    /**
     * Rebuilt on every bind, with one entry per non-primary number.
     */
    ArrayList<View> extraNumberViews;
    final NativeContactsFragment activity;

    ContactViewHolder(NativeContactsFragment activity)
    {
        this.activity = activity;
    }
}
