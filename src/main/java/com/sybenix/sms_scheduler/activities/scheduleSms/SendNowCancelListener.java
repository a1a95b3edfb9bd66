/*
 * Handler for the "no" button of the send-now confirmation: it only cancels the dialog, leaving
 * the message and any alarm untouched.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class SendNowCancelListener implements OnClickListener
	{
		final SendNowClickListener parent; 	
		final Dialog dialog;

		SendNowCancelListener(SendNowClickListener parent, Dialog dialog)
		{
			this.parent = parent;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			dialog.cancel();
		}
}
