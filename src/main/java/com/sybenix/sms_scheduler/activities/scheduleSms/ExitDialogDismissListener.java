/*
 * Click handler that only cancels its dialog and leaves the activity open; the stored activity is
 * not used here.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ExitDialogDismissListener implements View.OnClickListener
	{	
		final ScheduleNewSms activity;
		final Dialog dialog;

		ExitDialogDismissListener(ScheduleNewSms activity, Dialog dialog)
		{
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			dialog.cancel();
		}
	}
