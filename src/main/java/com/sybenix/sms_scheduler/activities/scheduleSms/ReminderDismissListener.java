/*
 * Dismiss button handler for CallReminder: logs the reminder's phone number through DebugLog, then
 * hands off to the reminder's dismissReminder.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class ReminderDismissListener implements View.OnClickListener
{
	final CallReminder target;

	ReminderDismissListener(final CallReminder target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View btn_dismiss)
	{
		DebugLog.log("ULKA.......CallReminder.....dismissed...number="+target.phoneNumber);

		target.dismissReminder();
	}
}
