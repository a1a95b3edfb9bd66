/*
 * Opens the end date and time picker when the ends dialog's date button is clicked.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {

  final EndsDialogHolder owner;

  EndDateClickListener(EndsDialogHolder holder) {
    super();
    this.owner=holder;
  }

  @Override
  public void onClick(View v) {

    owner.showDatePicker();

  }

}
