/*
 * Commits the end date picker's choice to the activity and, only when it falls after the scheduled
 * start, to the ends dialog and its date button.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

class DateTimeOkListener implements View.OnClickListener {

  final DatePicker datePicker;
  final TimePicker timePicker;
  final Dialog dialog;
  final EndsDialogHolder owner;

  DateTimeOkListener(EndsDialogHolder holder, DatePicker dp, TimePicker tp,
      Dialog dialog) {
    super();
    this.owner = holder;
    this.datePicker = dp;
    this.timePicker = tp;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    // GregorianCalendar takes DatePicker's 0-based month as it is.
    owner.owner.endCalendar = new GregorianCalendar(datePicker
        .getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    owner.owner.endDateValue = owner.owner.endCalendar
        .getTime();
    // A choice at or before the start is still written to the activity's endCalendar and
    // endDateValue, but endDate and the button text keep their previous value.
    if (owner.isLaterThanStart(owner.owner.endDateValue)) {
      owner.endDate = owner.owner.endCalendar
          .getTime();
      owner.updateEndDateText(owner.owner.endCalendar);
    }
    dialog.cancel();
  }

}
