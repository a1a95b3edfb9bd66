/*
 * Shows or hides the date picker's month calendar to match the checkbox.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

class ShowMonthListener implements View.OnClickListener {

  final CheckBox monthCheck;
  final DatePicker datePicker;
  final EndsDialogHolder owner;

  ShowMonthListener(EndsDialogHolder holder, CheckBox monthCheck, DatePicker datePicker) {
    super();
    this.owner = holder;
    this.monthCheck = monthCheck;
    this.datePicker = datePicker;
  }

  @Override
  public void onClick(View v) {

    // The CheckBox toggles itself before calling its click listener, so isChecked already gives
    // the new state.
    datePicker.setCalendarViewShown(monthCheck.isChecked());

  }
}
