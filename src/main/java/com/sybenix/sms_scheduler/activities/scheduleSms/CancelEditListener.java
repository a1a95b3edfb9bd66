/*
 * Holds the edit activity and one of its dialogs; on click the dialog is cancelled before the
 * activity's finish, so neither outlives the button press.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class CancelEditListener implements View.OnClickListener
{
	final EditScheduledSms owner;
	final Dialog dialog;

	CancelEditListener(final EditScheduledSms owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// close dialog and finish this screen
		dialog.cancel();

		owner.finish();
	}
}
