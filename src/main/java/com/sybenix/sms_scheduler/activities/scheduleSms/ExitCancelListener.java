/*
 * Click handler that cancels the given dialog and then finishes the activity, so this button
 * leaves the screen entirely.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ExitCancelListener implements View.OnClickListener
	{		
		final ScheduleNewSms activity;
		final Dialog dialog;

		ExitCancelListener(ScheduleNewSms activity, Dialog dialog)
		{
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			dialog.cancel();
			activity.finish();
		}
	}
