/*
 * Click handler for a dialog on the select contacts screen that only cancels the dialog and leaves
 * the screen and every selected recipient as they were.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final Dialog dialog;
    final SelectContacts contacts;

    DialogCancelListener(final SelectContacts contacts, final Dialog dialog) {
        this.contacts = contacts;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
    }
}
