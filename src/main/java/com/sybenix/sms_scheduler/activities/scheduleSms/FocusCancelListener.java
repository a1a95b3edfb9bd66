/*
 * Click handler that requests focus for the message input before it cancels its dialog, so the
 * message field holds focus once the dialog closes.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class FocusCancelListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    FocusCancelListener(ScheduleSmsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.messageInput.requestFocus();
        dialog.cancel();
    }
}
