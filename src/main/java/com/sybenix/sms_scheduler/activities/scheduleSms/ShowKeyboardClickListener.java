/*
 * Focuses recipientInput and shows the soft keyboard, without the hint or contacts-loaded check of
 * FocusRecipientClickListener.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class ShowKeyboardClickListener implements View.OnClickListener {

  final ScheduleSmsActivity activity;

ShowKeyboardClickListener(ScheduleSmsActivity activity) {
  this.activity = activity;
}

  @Override
  public void onClick(View v) {
 activity.recipientInput.requestFocus();
    activity.inputMethodManager.showSoftInput(activity.recipientInput, 0);

  }
}
