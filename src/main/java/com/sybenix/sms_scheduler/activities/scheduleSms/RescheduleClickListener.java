/*
 * Turns a call reminder into a new scheduled message: opens ScheduleNewSms prefilled with the
 * reminder's mode, number and message, deletes the reminder row by recipientId, stops alerts and
 * finishes.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class RescheduleClickListener implements View.OnClickListener
{
	final CallReminder target;

	RescheduleClickListener(final CallReminder target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View btn_reschedule)
	{
		DebugLog.log("ULKA.......CallReminder......rescheduled...number="+target.phoneNumber);

		Intent myIntent = new Intent(target,ScheduleNewSms.class);

		myIntent.putExtra("MODE", 1);// schedule time mode
		myIntent.putExtra("TYPE", target.smsMode);
		myIntent.putExtra("INTENTNUMBER",target.phoneNumber);
		myIntent.putExtra("CALLREMINDERMESSAGE",target.message);
		target.startActivity(myIntent);
		// The database is opened writable just for the delete and closed right after, so no handle
		// stays open once the activity finishes.
		target.database.openWritable();
		target.database.deleteReminder(target.recipientId);
		target.database.close();
		target.stopAlerts();
		target.finish();
	}
}
