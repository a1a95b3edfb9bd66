/*
 * Re-checks the end time on every time picker change and shows the warning label only while the
 * chosen moment is not later than the scheduled start.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {

  final DatePicker datePicker;
  final TextView label;
  final EndsDialogHolder owner;

  TimeChangedListener(EndsDialogHolder holder, DatePicker dp, TextView label) {
    super();
    this.owner = holder;
    this.datePicker = dp;
    this.label = label;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    // Combines the new hour and minute with the DatePicker's current day; Date wants the year
    // minus 1900 and a 0-based month, as DatePicker gives.
    Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(),
        datePicker.getDayOfMonth(), hourOfDay, minute);
    label
    .setVisibility(owner.isLaterThanStart(date) ? View.GONE
        : View.VISIBLE);

  }

}
