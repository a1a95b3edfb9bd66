/*
 * Closes the given dialog when its OK view is clicked; cancel() also runs any cancel listener set
 * on that dialog before dismissing it.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.Dialog;
import android.view.View;

class InfoDialogOkListener implements View.OnClickListener {

    final ManageGroupsFragment owner;
    final Dialog dialog;

    InfoDialogOkListener( ManageGroupsFragment owner, Dialog dialog ) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v ) {
        dialog.cancel();
    }

}
