/*
 * Broadcast receiver for a missed-call reminder. It closes the reminder's wait dialog, shows the
 * missed number as the recipient and starts an SmsTriggerTask for it.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler.utils.DebugLog;
import com.sybenix.sms_scheduler.utils.SmsTriggerTask;

class MissedCallReceiver extends BroadcastReceiver
{
	final MissedCallReminder reminder;
	
	MissedCallReceiver(MissedCallReminder reminder)
	{
		this.reminder = reminder;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DebugLog.log("SMSAPP..."+MissedCallReminder.class.getSimpleName()+"..onReceive.........mDataLoadedReceiver...DIALOG_CONTROL_ACTION. ");
		// Work happens only while the wait dialog is still showing. A broadcast that arrives after
		// the dialog was closed does nothing, so the task cannot start twice from one dialog.
		if(reminder.waitDialog.isShowing())
		{
			reminder.waitDialog.cancel();
			reminder.showRecipient(reminder.missedNumber);
			SmsTriggerTask task = new SmsTriggerTask(reminder);
			task.execute();
		}

	}
}
