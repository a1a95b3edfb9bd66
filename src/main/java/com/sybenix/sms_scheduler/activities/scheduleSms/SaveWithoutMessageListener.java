/*
 * Click handler that cancels its dialog and goes on to schedule anyway by executing a new
 * SchedulingTask for the activity, the same steps as CancelRunTaskListener.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class SaveWithoutMessageListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    SaveWithoutMessageListener(ScheduleSmsActivity activity, Dialog dialog) {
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
