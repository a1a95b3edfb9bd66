/*
 * Switches the ends dialog to the count-limited mode when its radio becomes checked; the uncheck
 * events caused by picking another mode are ignored.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.CompoundButton;

class AfterCheckedListener implements CompoundButton.OnCheckedChangeListener {

  final EndsDialogHolder owner;

  AfterCheckedListener(EndsDialogHolder holder) {
    super();
    this.owner=holder;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      owner.selectAfterTimes();

  }

}
