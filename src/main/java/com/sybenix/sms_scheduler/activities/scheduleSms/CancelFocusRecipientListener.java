/*
 * Click handler that cancels its dialog, then requests focus for the activity's recipient input,
 * the same two steps as CancelFocusListener.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class CancelFocusRecipientListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    CancelFocusRecipientListener(ScheduleSmsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.recipientInput.requestFocus();
    }
}
