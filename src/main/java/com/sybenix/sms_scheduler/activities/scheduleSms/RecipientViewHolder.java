/*
 * Holds the name, number and layout views of one recipient row, plus an initially empty list of
 * item views, tied to one activity.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class RecipientViewHolder {
  TextView nameView;
  TextView numberView;
  LinearLayout rowLayout;
  LinearLayout detailsLayout;
  ArrayList<View> items;
  final ScheduleSmsActivity owner;

  RecipientViewHolder(ScheduleSmsActivity activity) {
    owner = activity;
    items = new ArrayList();
  }
}
