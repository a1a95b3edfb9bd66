/*
 * Keeps the call state across broadcasts in three static fields, since a manifest receiver may be
 * a new instance for each broadcast. A RINGING broadcast starts a ring, storing its time and, once
 * one arrives with it, the caller's number. An IDLE broadcast counts as a missed call only when
 * the state just before it was RINGING; an answered call passes through another state first, which
 * replaces lastState. The state is stored last, after both branches have read the old one.
 */
package com.sybenix.sms_scheduler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.scheduleSms.MissedCallReminder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens MissedCallReminder for a call that rang and went back to idle without being answered,
 * while the SHOW_MISSED_CALL setting is on.
 */
public class PhoneStateReceiver extends BroadcastReceiver
{
	/**
	 * Starts as IDLE, so an IDLE broadcast that comes first is not taken as the end of a ring.
	 */
	private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
	private static String ringingNumber;
	private static Date ringingTime;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
		{
			// The host may send each state twice, once without the number.
			if (!TelephonyManager.EXTRA_STATE_RINGING.equals(lastState))
			{
				// Only the change into RINGING resets the time and number, so a repeated RINGING
				// keeps the first ring's time.
				ringingTime = new Date();
				ringingNumber = null;
			}
			// Only a non-null number is taken, so a repeat without the number does not erase one
			// already stored.
			if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null)
				ringingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		}
		else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)
				&& context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE).getBoolean("SHOW_MISSED_CALL", false))
		{
			Intent reminder = new Intent(context, MissedCallReminder.class);
			reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			reminder.putExtra("MISSED_NUMBER", ringingNumber);
			// ringingTime is set here, because lastState can only be RINGING after the RINGING
			// branch has run; the pattern uses a 12-hour clock with an AM/PM marker.
			reminder.putExtra("MISSED_TIME", new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy").format(ringingTime));
			context.startActivity(reminder);
		}
		// A broadcast without a state leaves lastState as it was.
		if (state != null)
			lastState = state;
	}
}
