/*
 * Opens the occurrence count picker when the ends dialog's count button is clicked.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class FrequencyClickListener implements View.OnClickListener {

  final EndsDialogHolder owner;

  FrequencyClickListener(EndsDialogHolder holder) {
    super();
    this.owner = holder;
  }

  @Override
  public void onClick(View v) {
    owner.showFrequencyPicker();
  }


}
