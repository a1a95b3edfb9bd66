/*
 * Cancels the given dialog, then requests focus for the owning EditScheduledSms's recipientInput,
 * returning the user from the dialog to recipient entry.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class EditFocusListener implements View.OnClickListener
{
	final EditScheduledSms owner;
	final Dialog dialog;

	EditFocusListener(final EditScheduledSms owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View button)
	{
		// bring cursor to line
		dialog.cancel();

		owner.recipientInput.requestFocus();
	}
}
