/*
 * Click handler that cancels the given dialog and then finishes the activity it was built with,
 * closing that screen.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class CancelFinishListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Dialog dialog;

    CancelFinishListener(ScheduleSmsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.finish();
    }
}
