package com.sybenix.sms_scheduler.activities.template;

import android.app.Dialog;
import android.view.View;

class DiscardAndFinishListener implements View.OnClickListener {

    final AddEditTemplates activity;
    final Dialog dialog;

    DiscardAndFinishListener(AddEditTemplates activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.finish();
    }
}
