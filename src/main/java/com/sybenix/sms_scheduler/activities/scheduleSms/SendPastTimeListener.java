/*
 * Click handler that cancels its dialog and proceeds with scheduling by executing a new
 * SchedulingTask for the activity, matching SaveWithoutMessageListener step for step.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class SendPastTimeListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    SendPastTimeListener(ScheduleSmsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        SchedulingTask scheduler = new SchedulingTask(activity);
        scheduler.execute();
    }

}
