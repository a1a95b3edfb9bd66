package com.sybenix.sms_scheduler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Arms the one alarm that wakes SMSHandleReceiver at the time of the earliest pending message,
 * exactly and also while the device idles.
 */
public class AlarmScheduler
{
	public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			alarmManager.setExact(type, triggerAtMillis, operation);
		}
		else
		{
			alarmManager.set(type, triggerAtMillis, operation);
		}
	}
}
