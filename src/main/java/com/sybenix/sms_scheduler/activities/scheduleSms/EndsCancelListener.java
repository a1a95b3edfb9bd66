package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

/**
 * Closes the ends dialog without writing repeatSettings or the summary.
 */
class EndsCancelListener implements View.OnClickListener {
  final EndsDialogHolder owner;

  EndsCancelListener(EndsDialogHolder holder) {
    super();
    this.owner = holder;
  }

  @Override
  public void onClick(View v) {
    owner.dialog.cancel();
  }

}
