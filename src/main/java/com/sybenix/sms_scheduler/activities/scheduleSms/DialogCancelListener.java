/*
 * Closes a picker dialog, here the count picker's Cancel button, without touching any of the ends
 * dialog's values.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

  final EndsDialogHolder owner;
  final Dialog dialog;

  DialogCancelListener(EndsDialogHolder holder, Dialog dialogNew) {
    super();
    this.owner = holder;
    this.dialog = dialogNew;
  }

  @Override
  public void onClick(View v) {
    dialog.cancel();
  }

}
