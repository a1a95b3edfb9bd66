/*
 * Click handler that cancels its dialog and nothing else, leaving the contacts list screen and its
 * selection as they were.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final Dialog dialog;
    final ContactsList list;

    CancelDialogListener(final ContactsList list, final Dialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
    }
}
