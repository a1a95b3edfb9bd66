/*
 * Accepts the count picker's value: stores it as the ends dialog's frequency, shows it on the
 * count button with "Time" or "Times", and closes the picker.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

class FrequencyOkListener implements View.OnClickListener {

  final EndsDialogHolder owner;
  final NumberPicker picker;
  final Dialog dialog;

  FrequencyOkListener(EndsDialogHolder holder, NumberPicker picker, Dialog dialog) {
    super();
    this.owner = holder;
    this.picker = picker;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    owner.frequency = picker.getValue();
    owner.frequencyButton.setText(String.valueOf(owner.frequency));
    // Singular only for 1; a count of 5 shows " Times".
    owner.afterTimesText.setText(owner.frequency > 1 ? " Times" : " Time");
    dialog.cancel();

  }

}
