/*
 * Dismisses the dialog through HelpFragment.dismissDialog, which skips a null dialog; used for the
 * quit button of the upgrade dialog.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final HelpFragment fragment;

    DismissDialogListener( HelpFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        HelpFragment.dismissDialog(dialog);
    }

}
