/*
 * Click handler that cancels its dialog and then finishes the activity. Both steps always run, in
 * that order, on each click.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ExitConfirmListener implements View.OnClickListener
	{
		final ScheduleNewSms activity;
		final Dialog dialog;

		ExitConfirmListener(ScheduleNewSms activity, Dialog dialog)
		{
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			this.dialog.cancel();
			activity.finish();
		}
	}
