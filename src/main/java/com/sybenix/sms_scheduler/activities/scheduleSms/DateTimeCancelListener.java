/*
 * Closes the end date picker without changing the end date, first resetting the warning label to
 * match the end date kept from before.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class DateTimeCancelListener implements View.OnClickListener {

  final TextView label;
  final Dialog dialog;
  final EndsDialogHolder owner;

  DateTimeCancelListener(EndsDialogHolder holder, TextView messageText, Dialog dialog) {
    super();
    owner = holder;
    this.label = messageText;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {

    label
    .setVisibility(owner.isLaterThanStart(owner.endDate) ? View.GONE
        : View.VISIBLE);
    dialog.cancel();
  }

}
