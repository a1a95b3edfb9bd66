package com.sybenix.sms_scheduler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * Arms the one alarm that wakes SMSHandleReceiver at the time of the earliest pending message,
 * exactly and also while the device idles.
 */
public class AlarmScheduler
{
	public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation)
	{
		alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
	}
}
