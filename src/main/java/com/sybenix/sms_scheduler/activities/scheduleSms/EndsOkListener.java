/*
 * Ok button of the ends dialog: saves the choices into the activity's repeatSettings and summary,
 * then closes the dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class EndsOkListener implements View.OnClickListener {

  final EndsDialogHolder owner;

  EndsOkListener(EndsDialogHolder holder) {
    super();
    this.owner=holder;
  }

  @Override
  public void onClick(View v) {

    owner.saveAndClose();
    owner.dialog.cancel();

  }

}
