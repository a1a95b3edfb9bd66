/*
 * Click handler that cancels its dialog and then finishes the contacts list screen, so the screen
 * that started it receives RESULT_CANCELED with a boolean CANCEL extra set to true.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class CancelActivityListener implements View.OnClickListener {

    final Dialog dialog;
    final ContactsList list;

    CancelActivityListener(final ContactsList list, final Dialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
        final Intent data = new Intent();
        data.putExtra("CANCEL", true);
        this.list.setResult(Activity.RESULT_CANCELED, data);
        this.list.finish();
    }
}
