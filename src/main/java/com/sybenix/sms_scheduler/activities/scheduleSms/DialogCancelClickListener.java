/*
 * Click listener that only cancels the dialog passed to its constructor, closing it without
 * changing any recipient list.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

  final ShowRecipientsListener host;
  final Dialog dialog;

DialogCancelClickListener(ShowRecipientsListener showRecipientsListener, Dialog recipientsDialog) {
  this.host = showRecipientsListener;
    this.dialog = recipientsDialog;
}

  @Override
  public void onClick(View v) {
      dialog.cancel();

  }
}
