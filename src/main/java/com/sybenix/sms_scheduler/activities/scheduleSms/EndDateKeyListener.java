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

    // Any key opens the picker once, on its down event. Consuming that event keeps the button's
    // click, which the up event of a confirm key would fire, from opening a second picker.
    if (event.getAction() != KeyEvent.ACTION_DOWN)
      return false;
    owner.showDatePicker();

    return true;
  }

}
