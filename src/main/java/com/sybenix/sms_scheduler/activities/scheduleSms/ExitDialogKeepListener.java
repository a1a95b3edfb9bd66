/*
 * Click handler that only cancels its dialog, keeping the activity running; the stored activity
 * reference is unused.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ExitDialogKeepListener implements View.OnClickListener
	{

		final ScheduleNewSms activity;
		final Dialog dialog;

		ExitDialogKeepListener(ScheduleNewSms activity, Dialog dialog)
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
