/*
 * Click handler that cancels its dialog and puts focus on the activity's recipient input, without
 * scheduling anything.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class PastTimeCancelListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    PastTimeCancelListener(ScheduleSmsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.recipientInput.requestFocus();
    }
}
