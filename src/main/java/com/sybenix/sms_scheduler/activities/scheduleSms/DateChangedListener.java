/*
 * Re-checks the end date picker's choice on each date change and shows the warning label only
 * while the chosen moment is not later than the scheduled start.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class DateChangedListener implements DatePicker.OnDateChangedListener {

  final TimePicker timePicker;
  final TextView label;
  final EndsDialogHolder owner;

  DateChangedListener(EndsDialogHolder holder, TimePicker tp, TextView label) {
    super();
    this.owner = holder;
    this.timePicker = tp;
    this.label = label;
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear,
      int dayOfMonth) {

    // Date wants the year minus 1900 and a 0-based month, as DatePicker gives; hour and minute
    // come from the sibling TimePicker as currently set.
    Date date = new Date(year - 1900, monthOfYear, dayOfMonth,
        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    label
    .setVisibility(owner.isLaterThanStart(date) ? View.GONE
        : View.VISIBLE);

  }

}
