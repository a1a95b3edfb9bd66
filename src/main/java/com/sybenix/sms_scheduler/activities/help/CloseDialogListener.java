/*
 * Dismisses the dialog whose button was pressed, such as the OK button of the help info dialog.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {


    final HelpFragment fragment;

    CloseDialogListener( HelpFragment fragment ) {
        this.fragment = fragment;
    }


    @Override
    public void onClick( DialogInterface dialog, int id ) {
        dialog.dismiss();
    }
}
