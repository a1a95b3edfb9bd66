package com.sybenix.sms_scheduler.receivers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.telephony.SmsManager;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.scheduleSms.CallReminder;
import com.sybenix.sms_scheduler.utils.NotificationHelper;
import com.sybenix.sms_scheduler.utils.RepeatTask;

import java.util.ArrayList;
import java.util.Random;

/**
 * Receives the alarm armed for the earliest message (PRIVATE_SMS_ACTION, keyed on SMS_ID): sends an
 * SMS to each recipient or opens CallReminder for each recipient of a call, then lets RepeatTask
 * store the next repeat and arm the next alarm. It also receives the sent and delivered reports of
 * its own sends and records them for the History screen.
 */
public class SMSHandleReceiver extends BroadcastReceiver
{
	static final String SENT_ACTION = "com.sybenix.sms_scheduler.SMS_SENT";
	static final String DELIVERED_ACTION = "com.sybenix.sms_scheduler.SMS_DELIVERED";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SmsDatabase database = new SmsDatabase(context);
		long recipientId = intent.getLongExtra("RECIPIENT_ID", -1);
		if (SENT_ACTION.equals(intent.getAction()))
		{
			boolean success = getResultCode() == Activity.RESULT_OK;
			database.openWritable();
			database.setRecipientSent(recipientId, success);
			String name = database.getRecipientName(recipientId);
			database.close();
			if (!success)
				new NotificationHelper(context, name, context.getString(R.string.sms_failed) + ": " + intent.getStringExtra("MESSAGE")).show();
			context.sendBroadcast(new Intent(context.getString(R.string.update_action)));
			return;
		}
		if (DELIVERED_ACTION.equals(intent.getAction()))
		{
			database.openWritable();
			database.setRecipientDelivered(recipientId);
			database.close();
			context.sendBroadcast(new Intent(context.getString(R.string.update_action)));
			return;
		}

		long smsId = intent.getLongExtra("SMS_ID", -1);
		if (smsId == -1)
			return;

		// Held until RepeatTask has armed the next alarm; RepeatTask releases it.
		PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sms_scheduler:send");
		wakeLock.acquire();

		database.openReadable();
		Cursor cursor = database.getSmsCursor(smsId);
		if (cursor != null && cursor.moveToFirst())
		{
			int mode = cursor.getInt(cursor.getColumnIndex("mode"));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			ArrayList<Long> recipientIds = database.getRecipientIds(smsId);
			for (long id : recipientIds)
			{
				if (mode == 0)
				{
					SmsManager smsManager = SmsManager.getDefault();
					ArrayList<String> parts = smsManager.divideMessage(message);
					ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
					for (int i = 0; i < parts.size(); i++)
					{
						sentIntents.add(report(context, SENT_ACTION, id, message));
						deliveredIntents.add(report(context, DELIVERED_ACTION, id, message));
					}
					smsManager.sendMultipartTextMessage(database.getDialNumber(id), null, parts, sentIntents, deliveredIntents);
				}
				else
				{
					Intent reminder = new Intent(context, CallReminder.class);
					reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					reminder.putExtra("SMS_ID", smsId);
					reminder.putExtra("RECIPIENT_ID", id);
					reminder.putExtra("MESSAGE", message);
					context.startActivity(reminder);
				}
			}
		}
		if (cursor != null)
			cursor.close();
		database.close();

		// RepeatTask moves the message to History, stores its next repeat, broadcasts the updates
		// and arms the alarm for the next message.
		new RepeatTask(context, wakeLock).execute(smsId);
	}

	/**
	 * One report per part; the random request code keeps each part's PendingIntent apart.
	 */
	private PendingIntent report(Context context, String action, long recipientId, String message)
	{
		Intent report = new Intent(context, SMSHandleReceiver.class);
		report.setAction(action);
		report.putExtra("RECIPIENT_ID", recipientId);
		report.putExtra("MESSAGE", message);
		return PendingIntent.getBroadcast(context, new Random().nextInt(), report, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
