/*
 * Writes debug-level logcat messages under one fixed tag, but only while Home.isDebuggable is
 * true; otherwise both overloads do nothing.
 */
package com.sybenix.sms_scheduler.utils;

import android.util.Log;

import com.sybenix.sms_scheduler.activities.Home;

public class DebugLog
{
	private static String tag = "SMSCallSchedulerPro";

	public static final void log(Object o,Throwable e)
	{
		if(Home.isDebuggable)Log.d(tag, o!=null?o.toString():null,e);
	}

	public static final void log(Object text)
	{
		if(Home.isDebuggable)Log.d(tag, String.valueOf(text));
	}
}
