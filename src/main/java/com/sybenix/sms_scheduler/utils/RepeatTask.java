/*
 * Runs off the main thread to roll a repeating scheduled message forward, then arms the alarm for
 * whichever message is due next. doInBackground receives a message id, and rescheduleRepeat reads
 * that row. It computes the next send time with calculateNextTime, inserts a copy with updated
 * repeat settings, links the two rows and marks the original processed. processNextSms then picks
 * the next scheduled row, and scheduleAlarm replaces the previously recorded alarm with one for
 * that row. The wake lock handed in by the caller stays held until onPostExecute releases it on
 * the main thread.
 */
package com.sybenix.sms_scheduler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

public class RepeatTask extends AsyncTask<Long, Void, Void>
{
	private final Context context;
	/**
	 * One SmsDatabase is shared by every step; each step opens it and closes it again before the
	 * next step runs.
	 */
	private SmsDatabase database = null;
	/**
	 * Acquired by the caller; set to null after release so onPostExecute never releases it twice.
	 */
	private PowerManager.WakeLock wakeLock = null;

	public RepeatTask(Context context, PowerManager.WakeLock wakeLock)
	{
		this.context = context;
		this.database = new SmsDatabase(this.context);
		this.wakeLock = wakeLock;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * Rescheduling runs before the next message is picked, so the row it inserts is already in the
	 * table when the next alarm is chosen. Only smsIds[0] is read; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Void runRepetition(Long... smsIds)
	{
		rescheduleRepeat(smsIds[0]);
		processNextSms();
		return null;
	}

	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// Runs on the main thread after the background work, so the lock covers the whole database
		// and alarm update.
		if (wakeLock != null)
		{
			DebugLog.log("SCHEDULER   HandleRepetitionAsync  release before Wake Lock =" + wakeLock.toString());
			wakeLock.release();
			DebugLog.log("SCHEDULER   HandleRepetitionAsync  release after Wake Lock =" + wakeLock.toString());
			wakeLock = null;
		}
	}

	//for all sms, when repeat setting is chosen
	private void rescheduleRepeat(long smsId)
	{
		long nextSmsId = 0;
		// Opened writable because a follow-up row may be inserted and the original row is always
		// marked.
		database.openWritable();

		Cursor repeatSmsCursor = database.getSmsCursor(smsId);
		// When the id matches no row nothing is written, but the update broadcasts below are still
		// sent.
		if (repeatSmsCursor != null && repeatSmsCursor.moveToFirst())
		{
			// repeat_status selects the rule in calculateNextTime: 1 minutes, 2 hours, 3 days, 4
			// weekly, 5 monthly, 6 yearly. A value of 0 or less means the message does not repeat.
			int smsRepeatTime = repeatSmsCursor.getInt(repeatSmsCursor.getColumnIndex("repeat_status"));
			if (smsRepeatTime > 0)
			{
				long _dateTime = repeatSmsCursor.getLong(repeatSmsCursor.getColumnIndex("time_millis"));
				String repeat_string = repeatSmsCursor.getString(repeatSmsCursor.getColumnIndex("repeat_string"));
				int _type = repeatSmsCursor.getInt(repeatSmsCursor.getColumnIndex("type"));

				JsonHelper jh = new JsonHelper();
				// Gson decodes untyped numbers as Double and the end date as text. So the Integer
				// casts below fail with ClassCastException and the catch branch does the copy.
				HashMap<String, Object> settings = jh.fromJson(repeat_string);

				long updatedMillis = calculateNextTime(settings, smsRepeatTime, _dateTime);
				// A result of 0 means the series has ended or no weekday or month day is selected.
				// In that case no follow-up row is created, yet the original is still marked
				// processed.
				if (updatedMillis > 0)
				{
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					try
					{
						// A yearly repeat with frequency 0 is stored as 1, matching the 0-to-1
						// rule in calculateNextTime.
						hashMap.put("repeat_hash_frequency", smsRepeatTime == 6 && ((Integer) settings.get("repeat_hash_frequency")).intValue() == 0 ? Integer.valueOf(1) : (Integer) settings.get("repeat_hash_frequency"));
						hashMap.put("repeat_hash_week_boolean", (ArrayList<Boolean>) settings.get("repeat_hash_week_boolean"));
						hashMap.put("repeat_hash_month_boolean", (ArrayList<Boolean>) settings.get("repeat_hash_month_boolean"));
						hashMap.put("repeat_hash_end_mode", (Integer) settings.get("repeat_hash_end_mode"));
						// For any end mode above 0, the remaining count is lowered by one for the
						// new row. calculateNextTime has already read the old count. With end mode
						// 1, a count of 3 passes, then 2 passes, then 1 stops: three sends in all.
						hashMap.put("repeat_hash_end_frequency", (Integer) settings.get("repeat_hash_end_mode") > 0 ? Integer.valueOf((Integer) settings.get("repeat_hash_end_frequency") - 1) : (Integer) settings.get("repeat_hash_end_frequency"));
						hashMap.put("repeat_hash_end_date", (Date) settings.get("repeat_hash_end_date"));
					}
					catch (ClassCastException cce)
					{
						// Same copy for decoded JSON, where each number is a Double; the end date
						// is carried over unchanged.
						hashMap.put("repeat_hash_frequency",
								smsRepeatTime == 6 && ((Double) settings.get("repeat_hash_frequency")) == 0 ? (Object) (Double.valueOf(1)) : (((Double) settings.get("repeat_hash_frequency")).intValue())
						);
						hashMap.put("repeat_hash_week_boolean", (ArrayList<Boolean>) settings.get("repeat_hash_week_boolean"));
						hashMap.put("repeat_hash_month_boolean", (ArrayList<Boolean>) settings.get("repeat_hash_month_boolean"));
						hashMap.put("repeat_hash_end_mode", ((Double) settings.get("repeat_hash_end_mode")).intValue());
						hashMap.put("repeat_hash_end_frequency", (((Double) settings.get("repeat_hash_end_mode")).intValue()) > 0 ? (((Double) settings.get("repeat_hash_end_frequency")).intValue()) - 1 : (((Double) settings.get("repeat_hash_end_frequency")).intValue()));
						hashMap.put("repeat_hash_end_date", settings.get("repeat_hash_end_date"));

					}
					// Only these six keys are carried forward; any other key in the old settings
					// is dropped before repeat_hash_last_sent_time is added.
					settings = hashMap;

					String _message = repeatSmsCursor.getString(repeatSmsCursor.getColumnIndex("message"));
					int _mode = repeatSmsCursor.getInt(repeatSmsCursor.getColumnIndex("mode"));
					int _msgParts = repeatSmsCursor.getInt(repeatSmsCursor.getColumnIndex("msg_parts"));

					JsonHelper jHelper = new JsonHelper();
					// Copy of the computed time whose hour and minute may be overridden for type-1
					// rows below; seconds are kept.
					Date fixedDate = new Date(updatedMillis);

					// Type-1 rows take hour and minute from a saved "hh:mm aa" preference:
					// BIRTHDAY_SMS_TIME for mode 0 and BIRTHDAY_CALL_TIME for mode 1. For example,
					// "07:30 PM" gives 19:30. Without a saved value 08:00 is used.
					if (_type == 1 && _mode == 0)
					{
						SharedPreferences sp2 = context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
						String ctime = sp2.getString("BIRTHDAY_SMS_TIME", null);
						if (ctime != null)
						{
							SimpleDateFormat smsTimeFormat = new SimpleDateFormat("hh:mm aa");
							Date smsTime = new Date();
							// If parsing fails, smsTime keeps the current time, so the current
							// hour and minute are applied.
							try
							{
								smsTime = smsTimeFormat.parse(ctime);
							}
							catch (ParseException pe)
							{
								pe.printStackTrace();
							}

							fixedDate.setHours(smsTime.getHours());
							fixedDate.setMinutes(smsTime.getMinutes());

						}
						else
						{
							fixedDate.setHours(8);
							fixedDate.setMinutes(0);
						}
					}


					// Same override for mode 1; any other mode keeps the computed time.
					if (_type == 1 && _mode == 1)
					{
						SharedPreferences sp2 = context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
						String ctime = sp2.getString("BIRTHDAY_CALL_TIME", null);
						if (ctime != null)
						{
							SimpleDateFormat sdfCall = new SimpleDateFormat("hh:mm aa");
							Date smsTimeCall = new Date();
							try
							{
								smsTimeCall = sdfCall.parse(ctime);
							}
							catch (ParseException pe)
							{
								pe.printStackTrace();
							}

							fixedDate.setHours(smsTimeCall.getHours());
							fixedDate.setMinutes(smsTimeCall.getMinutes());

						}
						else
						{
							fixedDate.setHours(8);
							fixedDate.setMinutes(0);
						}
					}


					// Uses the device's default locale and time zone for the stored human-readable
					// time.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");

					String readable_time = sdf.format(fixedDate);
					settings.put("repeat_hash_last_sent_time", fixedDate.getTime());
					String jsRepeatTex = jHelper.toJson(settings);
					// The new row keeps the message, part count, repeat rule, type and mode.
					// linkRepeatSms then ties the original id to the new one.
					nextSmsId = database.insertScheduledMessage(_message, readable_time, _msgParts, fixedDate.getTime(), smsRepeatTime, jsRepeatTex, _type, _mode);
					database.linkRepeatSms(smsId, nextSmsId);
				}
			}
			// Runs whenever the row exists, whether or not a follow-up was created.
			database.markRepeatProcessed(smsId);
		}

		if (repeatSmsCursor != null)
		{
			repeatSmsCursor.close();
		}
		database.close();

		// Listeners of the update_action and update_nav_drawer actions are told to refresh even
		// when nothing changed.
		Intent intent = new Intent();
		intent.setAction(context.getResources().getString(R.string.update_action));
		context.sendBroadcast(intent);
		intent = new Intent();
		intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
		context.sendBroadcast(intent);
	}


	/**
	 * Arms the alarm for the row returned by getNextScheduledSms. When there is none, the stored
	 * alarm record is cleared.
	 */
	private void processNextSms()
	{
		database.openWritable();
		//processing the next sms part
		Cursor smsCursor = database.getNextScheduledSms();
		// Only the first row of the cursor is used.
		if (smsCursor != null && smsCursor.moveToFirst())
		{
			long dateTime = smsCursor.getLong(smsCursor.getColumnIndex("time_millis"));
			String message = smsCursor.getString(smsCursor.getColumnIndex("message"));
			long id1 = smsCursor.getLong(smsCursor.getColumnIndex("_id"));
			// Called while the database is still open, since scheduleAlarm reads and writes the
			// pending-alarm record.
			scheduleAlarm(id1, dateTime, message);


		}
		else
		{
			database.clearPendingAlarm();
		}

		if (smsCursor != null)
		{
			smsCursor.close();
		}

		database.close();
	}

	/**
	 * Replaces the alarm recorded by the previous call with a broadcast to SMSHandleReceiver for
	 * main_id, and records the new one before setting it.
	 */
	private void scheduleAlarm(long main_id, long dateTime, String message)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Cursor cursor = database.getPendingAlarm();

		Intent mIntent = new Intent(context.getApplicationContext(), SMSHandleReceiver.class);
		mIntent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
		// cancel the alarm that is currently set, if any
		if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("time")) > 0)
		{
			// PendingIntent matching ignores extras. So the request code read from pi_number,
			// together with this action and receiver, identifies the earlier alarm; these extras
			// need not match it.
			mIntent.putExtra("ID", -1);
			mIntent.putExtra("NUMBER", " ");
			mIntent.putExtra("MESSAGE", " ");
			long piNumber = cursor.getLong(cursor.getColumnIndex("pi_number"));
			PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(),
					(int) piNumber, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pi);
			// Cancelling the PendingIntent as well as the alarm removes it from the system.
			pi.cancel();
		}
		if (cursor != null)
		{
			cursor.close();
		}

		// The same Intent object is reused; the MESSAGE extra set above is overwritten below.
		mIntent.putExtra("SMS_ID", main_id);

		ArrayList<Long> recipientIdList = database.getRecipientIds(main_id);
		// Recipient ids become a long[] for the intent extra and for savePendingAlarm.
		long[] recipientIdArr = new long[recipientIdList.size()];

		for (int i = 0; i < recipientIdList.size(); i++)
		{
			recipientIdArr[i] = recipientIdList.get(i);
		}

		mIntent.putExtra("RECIPIENT_IDS", recipientIdArr);
		mIntent.putExtra("MESSAGE", message);
		// The random request code is stored by savePendingAlarm, so the next call can rebuild this
		// PendingIntent and cancel it.
		int randomPINumber = new Random().nextInt();
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), randomPINumber, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		database.savePendingAlarm(main_id, randomPINumber, recipientIdArr, dateTime);

		// RTC_WAKEUP takes wall-clock millis and wakes the device when the alarm is due.
		AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, dateTime, pi);
	}

	/**
	 * Returns the next send time for the given repeat settings, or 0 when repeating has ended.
	 */
	private long calculateNextTime(HashMap<String, Object> settings, int repeatTime, long dateTime)
	{
		long nextRescheduleTime = 0;

		// Every rule counts from dateTime, the row's scheduled time, not from the current time. A
		// repeatTime outside 1 to 6 leaves the result 0.
		switch (repeatTime)
		{
			case 1:{
				//every freq minutes
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}
				// For example, freq 15 gives 15*60*1000 = 900,000 ms after dateTime.
				int freqInMillis = (freq * 60 * 1000);
				nextRescheduleTime = dateTime + freqInMillis;
				break;

			}
			case 2:{
				//every freq hours
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}
				// Hours are converted to minutes first: freq 2 becomes 120 minutes, which is
				// 7,200,000 ms.
				freq = freq * 60;
				int freqInMillis = (freq * 60 * 1000);
				nextRescheduleTime = dateTime + freqInMillis;
				break;

			}
			case 3:{
				//DAILY
				long freqInDays = 0;

				try
				{
					freqInDays = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freqInDays = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}

				// freqInDays is a long, so the product is computed in long: 2 days add 172,800,000
				// ms.
				nextRescheduleTime = dateTime + (freqInDays * 24 * 3600 * 1000);
				break;

			}
			case 4:{
				//WEEKLY
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}
				// Index 0 is Sunday through index 6 Saturday, matching the checks below.
				ArrayList<Boolean> weekArrayList = (ArrayList<Boolean>) settings.get("repeat_hash_week_boolean");

				Date incrementedDate = new Date(dateTime);
				GregorianCalendar calendar = new GregorianCalendar();
				// The calendar is rebuilt from local fields, with no milliseconds.
				calendar.set(incrementedDate.getYear() + 1900, incrementedDate.getMonth(), incrementedDate.getDate(), incrementedDate.getHours(), incrementedDate.getMinutes(), incrementedDate.getSeconds());
				calendar.set(Calendar.MILLISECOND, 0);

				// no day of the week selected
				if (!weekArrayList.get(0) && !weekArrayList.get(1) && !weekArrayList.get(2) && !weekArrayList.get(3) && !weekArrayList.get(4) && !weekArrayList.get(5) && !weekArrayList.get(6))
				{
					nextRescheduleTime = 0;
					break;
				}

				// Walks forward one day at a time. Stepping off Saturday jumps 7*(freq-1)+1 days
				// to the Sunday freq weeks later, so freq 2 skips a whole week. The first selected
				// weekday reached ends the walk, and the start day itself is never chosen.
				while (true)
				{
					if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
					{
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
					else
					{
						calendar.add(Calendar.DAY_OF_MONTH, (7 * (freq - 1)) + 1);
					}

					if ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && weekArrayList.get(0)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && weekArrayList.get(1)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && weekArrayList.get(2)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && weekArrayList.get(3)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && weekArrayList.get(4)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && weekArrayList.get(5)) ||
							(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && weekArrayList.get(6)))
					{
						break;
					}

				}
				nextRescheduleTime = calendar.getTimeInMillis();
				break;
			}
			case 5:{
				//MONTHLY
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}
				// Index 0 is day 1, through index 30 for day 31.
				ArrayList<Boolean> monthArrayList = (ArrayList<Boolean>) settings.get("repeat_hash_month_boolean");

				Date incrementedDate = new Date(dateTime);
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.set(incrementedDate.getYear() + 1900, incrementedDate.getMonth(), incrementedDate.getDate(), incrementedDate.getHours(), incrementedDate.getMinutes(), incrementedDate.getSeconds());
				calendar.set(Calendar.MILLISECOND, 0);

				// no day list stored: repeat on the current day of the month
				if (monthArrayList == null)
				{
					monthArrayList = new ArrayList<>();
					for (int i = 0; i < 31; i++)
					{
						monthArrayList.add(false);
					}
					// For example, a send on the 15th sets index 14, so each repetition lands on
					// the 15th.
					monthArrayList.set(incrementedDate.getDate() - 1, true);
				}

				// no day of the month selected
				if (!monthArrayList.get(0) && !monthArrayList.get(1) && !monthArrayList.get(2) && !monthArrayList.get(3) && !monthArrayList.get(4) && !monthArrayList.get(5) && !monthArrayList.get(6) && !monthArrayList.get(7) && !monthArrayList.get(8) && !monthArrayList.get(9) && !monthArrayList.get(10) && !monthArrayList.get(11) && !monthArrayList.get(12) && !monthArrayList.get(13) && !monthArrayList.get(14) && !monthArrayList.get(15) && !monthArrayList.get(16) && !monthArrayList.get(17) && !monthArrayList.get(18) && !monthArrayList.get(19) && !monthArrayList.get(20) && !monthArrayList.get(21) && !monthArrayList.get(22) && !monthArrayList.get(23) && !monthArrayList.get(24) && !monthArrayList.get(25) && !monthArrayList.get(26) && !monthArrayList.get(27) && !monthArrayList.get(28) && !monthArrayList.get(29) && !monthArrayList.get(30))
				{
					nextRescheduleTime = 0;
					break;
				}

				// Moves one day at a time; on a month's last day it adds freq months and resets to
				// day 1. From the last day of January with freq 1, the add clamps to February's
				// last day and the reset gives February 1. The first selected day reached ends the
				// walk, so a selected day a month lacks, such as 31 in April, is passed over in
				// that month.
				while (true)
				{
					int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
					int monthNow = calendar.get(Calendar.MONTH);
					boolean isLeapYear = calendar.isLeapYear(calendar.get(Calendar.YEAR));

					if((dayOfMonthNow == 31 && monthNow == 0) ||	//jan
						(dayOfMonthNow == 31 && monthNow == 2) ||	//march
						(dayOfMonthNow == 31 && monthNow == 4) ||	//may
						(dayOfMonthNow == 31 && monthNow == 6) ||	//july
						(dayOfMonthNow == 31 && monthNow == 7) ||	//august
						(dayOfMonthNow == 31 && monthNow == 9) ||	//oct
						(dayOfMonthNow == 31 && monthNow == 11) ||	//dec
							(dayOfMonthNow == 30 && monthNow == 3) ||	//april
							(dayOfMonthNow == 30 && monthNow == 5) ||	//june
							(dayOfMonthNow == 30 && monthNow == 8) ||	//sept
							(dayOfMonthNow == 30 && monthNow == 10) ||	//nov
							(dayOfMonthNow == 28 && monthNow == 1 && !isLeapYear) ||	//feb non leap year
							(dayOfMonthNow == 29 && monthNow == 1 && isLeapYear)){		//feb leap year
						calendar.add(Calendar.MONTH, freq);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
					}else{
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}

					if ((calendar.get(Calendar.DAY_OF_MONTH) == 1 && monthArrayList.get(0)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 2 && monthArrayList.get(1)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 3 && monthArrayList.get(2)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 4 && monthArrayList.get(3)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 5 && monthArrayList.get(4)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 6 && monthArrayList.get(5)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 7 && monthArrayList.get(6)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 8 && monthArrayList.get(7)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 9 && monthArrayList.get(8)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 10 && monthArrayList.get(9)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 11 && monthArrayList.get(10)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 12 && monthArrayList.get(11)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 13 && monthArrayList.get(12)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 14 && monthArrayList.get(13)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 15 && monthArrayList.get(14)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 16 && monthArrayList.get(15)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 17 && monthArrayList.get(16)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 18 && monthArrayList.get(17)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 19 && monthArrayList.get(18)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 20 && monthArrayList.get(19)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 21 && monthArrayList.get(20)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 22 && monthArrayList.get(21)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 23 && monthArrayList.get(22)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 24 && monthArrayList.get(23)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 25 && monthArrayList.get(24)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 26 && monthArrayList.get(25)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 27 && monthArrayList.get(26)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 28 && monthArrayList.get(27)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 29 && monthArrayList.get(28)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 30 && monthArrayList.get(29)) ||
							(calendar.get(Calendar.DAY_OF_MONTH) == 31 && monthArrayList.get(30)))
					{
						break;
					}
				}
				nextRescheduleTime = calendar.getTimeInMillis();
				break;
			}
			case 6:{
				//YEARLY
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_frequency")).intValue();
				}
				// A frequency of 0 counts as 1 year, so a yearly row always moves forward.
				freq = freq == 0 ? 1 : freq;

				Date incrementedDate = new Date(dateTime);
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.set(incrementedDate.getYear() + 1900, incrementedDate.getMonth(), incrementedDate.getDate(), incrementedDate.getHours(), incrementedDate.getMinutes(), incrementedDate.getSeconds());
				calendar.set(Calendar.MILLISECOND, 0);
				// GregorianCalendar clamps the day, so February 29 plus one year becomes February
				// 28 in a common year.
				calendar.add(Calendar.YEAR, freq);
				nextRescheduleTime = calendar.getTimeInMillis();
				break;

			}
		}

		//look for end repeat
		int endMethod = 0;
		try
		{
			endMethod = (int) settings.get("repeat_hash_end_mode");
		}
		catch (ClassCastException cce)
		{
			endMethod = ((Double) settings.get("repeat_hash_end_mode")).intValue();
		}

		// The end rules run after the repeat rule and can only turn the result into 0.
		switch (endMethod)
		{

			case 1:{
				int freq = 0;
				try
				{
					freq = (int) settings.get("repeat_hash_end_frequency");
				}
				catch (ClassCastException cce)
				{
					freq = ((Double) settings.get("repeat_hash_end_frequency")).intValue();
				}
				// The count is what remains for the current row, so 1 or less makes this row the
				// last send.
				if (freq < 2)
				{
					//end repeating
					nextRescheduleTime = 0;
				}
				break;

			}

			case 2:{
				Date endDate;

				try
				{
					endDate = (Date) settings.get("repeat_hash_end_date");
				}
				catch (ClassCastException cce)
				{
					// Decoded settings hold the end date as text, so it is parsed with
					// Date(String).
					endDate = new Date(((String) settings.get("repeat_hash_end_date")));
				}
				// A next time after the end date ends the series; a time exactly at the end date
				// is still scheduled.
				if (nextRescheduleTime > endDate.getTime())
				{
					//end repeating
					nextRescheduleTime = 0;
				}
				break;

			}
		}
		return nextRescheduleTime;
	}


	/**
	 * Entry point on the worker thread; only longs[0] is read.
	 */
	protected Void doInBackground(Long... longs)
	{
		return runRepetition(longs);
	}
}
