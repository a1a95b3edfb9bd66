package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.KeyEvent;
import android.view.View;

class EndDateKeyListener implements View.OnKeyListener {

  final EndsDialogHolder owner;

  EndDateKeyListener(EndsDialogHolder holder) {
    super();
    this.owner = holder;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {

    // Runs for every key event, both down and up. Returning false leaves the event unconsumed.
    owner.showDatePicker();

    return false;
  }

}
