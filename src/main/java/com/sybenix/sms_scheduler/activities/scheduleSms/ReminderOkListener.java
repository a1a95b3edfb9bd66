/*
 * Call button handler: alerts stop first; below Android M the number is dialed at once, while on M
 * and later checkPermissions runs, since runtime permissions apply there.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.os.Build;
import android.view.View;

class ReminderOkListener implements View.OnClickListener
{
	final CallReminder target;

	ReminderOkListener(final CallReminder target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View btn_call)
	{
		target.stopAlerts();

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			// make call directly
			target.callNumber();
		}
		else
		{
			target.checkPermissions();
		}		
	}
}
