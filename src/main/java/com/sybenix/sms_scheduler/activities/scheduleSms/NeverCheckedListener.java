/*
 * Switches the ends dialog to never-ending mode when its radio becomes checked; uncheck events
 * from picking another mode are ignored.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.CompoundButton;

class NeverCheckedListener implements CompoundButton.OnCheckedChangeListener {

  final EndsDialogHolder owner;

  NeverCheckedListener(EndsDialogHolder holder) {
    super();
    this.owner = holder;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked)
      owner.selectNeverEnd();

  }

}
