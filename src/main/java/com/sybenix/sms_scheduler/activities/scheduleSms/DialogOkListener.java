/*
 * Click handler for the OK button of the fragment's help dialog. The dialog is set non-cancelable,
 * so cancelling it here is how it gets closed.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogOkListener implements View.OnClickListener {
    final ScheduledMessagesFragment fragment;
    final Dialog dialog;

    DialogOkListener(ScheduledMessagesFragment f, Dialog d) {
        fragment = f;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
