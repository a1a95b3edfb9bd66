package com.sybenix.sms_scheduler.receivers;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.launch;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.scheduleSms.CallReminder;
import com.sybenix.sms_scheduler.activities.scheduleSms.MissedCallReminder;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler.utils.JsonHelper;
import com.sybenix.sms_scheduler.utils.RepeatTask;
import com.sybenix.sms_scheduler.utils.SmsTriggerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Sending at the set time: the alarm that the app arms, fired as the host fires it, reaches
 * SMSHandleReceiver, which sends or opens the call reminder, records the reports for History and
 * arms the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendingTest.EverySend.class)
public class SendingTest
{
	/** The host's SmsManager as Robolectric shadows it, keeping every send and not only the last. */
	@Implements(SmsManager.class)
	public static class EverySend extends ShadowSmsManager
	{
		static List<String> numbers = new ArrayList<String>();
		static List<PendingIntent> sentReports = new ArrayList<PendingIntent>();

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> parts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
		{
			super.sendMultipartTextMessage(destination, scAddress, parts, sentIntents, deliveryIntents);
			numbers.add(destination);
			sentReports.addAll(sentIntents);
		}
	}

	private Application app;
	private SmsDatabase db;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp()
	{
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		EverySend.numbers.clear();
		EverySend.sentReports.clear();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The host's default ringtone, which the call reminder plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		db = new SmsDatabase(app);
	}

	/** Fires the armed alarm as the host does at its time. */
	private void fireAlarm() throws Exception
	{
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		idle();
	}

	private long store(String message, long time, int repeat, String repeatString, int mode, String... numbers)
	{
		db.openWritable();
		long id = db.insertScheduledMessage(message, "date", 1, time, repeat, repeatString, 2, mode);
		for (String number : numbers)
			db.insertRecipient(id, number, "Name " + number, 1, -1, "");
		db.close();
		return id;
	}

	/** Repeat settings as the compose screen's repeat dialog stores them. */
	private static String repeat(int frequency, int endMode, int endCount, Date endDate)
	{
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put("repeat_hash_frequency", frequency);
		settings.put("repeat_hash_end_mode", endMode);
		settings.put("repeat_hash_end_frequency", endCount);
		settings.put("repeat_hash_end_date", endDate);
		return new JsonHelper().toJson(settings);
	}

	/** Home, Scheduled list, the row's send-now button, Yes. */
	private void sendNow(int row)
	{
		Home home = launch().get();
		ListView list = (ListView) home.findViewById(R.id.manage_messages_list_scheduled);
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.send_now_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirmation_dialog_yes_button).performClick();
		idle();
	}

	@Test
	public void sendNowAndTheNextAlarmSendToEveryRecipient() throws Exception
	{
		long now = System.currentTimeMillis();
		store("first", now + 3600000, 0, "", 0, "5550100");
		long second = store("second", now + 7200000, 3, repeat(1, 0, 1, new Date()), 0, "5550101", "5550102");

		sendNow(0);
		fireAlarm();
		assertEquals("[5550100]", EverySend.numbers.toString());
		// The next message's alarm is armed at its own time.
		assertEquals(now + 7200000, alarms.peekNextScheduledAlarm().triggerAtTime);

		fireAlarm();
		assertEquals("[5550100, 5550101, 5550102]", EverySend.numbers.toString());
		for (PendingIntent report : EverySend.sentReports)
			report.send(app, Activity.RESULT_OK, null);
		idle();

		db.openReadable();
		Cursor history = db.fetchMessages(1);
		assertEquals(2, history.getCount());
		history.close();
		for (long recipient : db.getRecipientIds(second))
		{
			assertEquals(1, db.getSuccessCount(second, recipient));
			assertEquals(false, db.isStillProcessing(recipient));
		}
		// The daily repeat is stored a day later and its alarm armed.
		Cursor scheduled = db.fetchMessages(0);
		assertTrue(scheduled.moveToFirst());
		long next = scheduled.getLong(scheduled.getColumnIndex("time_millis"));
		assertEquals(now + 7200000 + 86400000L, next);
		assertEquals(2, db.getRecipientIds(scheduled.getLong(scheduled.getColumnIndex("_id"))).size());
		scheduled.close();
		db.close();
		assertEquals(next, alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	/** Opens the snooze list of a reminder screen and picks the row for the given position. */
	private static void snooze(Activity reminder, int snoozeButton, int position)
	{
		reminder.findViewById(snoozeButton).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.matches_list);
		shadowOf(choices).populateItems();
		choices.getChildAt(position).performClick();
	}

	private CallReminder openReminder(Intent started)
	{
		return Robolectric.buildActivity(CallReminder.class, started).setup().get();
	}

	@Test
	public void callReminderFiresAndRecordsEachChoice() throws Exception
	{
		long now = System.currentTimeMillis();
		long call = store("Bring the keys", now + 3600000, 0, "", 1, "5550101");
		long later = store("later", now + 7200000, 0, "", 0, "5550109");
		sendNow(0);
		fireAlarm();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CallReminder.class.getName(), started.getComponent().getClassName());
		long recipient = started.getLongExtra("RECIPIENT_ID", -1);

		// Shows the name, number and note; call asks for CALL_PHONE, and a denial offers the app settings.
		CallReminder reminder = openReminder(started);
		assertEquals("Call  Name 5550101", ((TextView) reminder.findViewById(R.id.caller_name)).getText().toString());
		assertEquals("5550101", ((TextView) reminder.findViewById(R.id.caller_contact_number)).getText().toString());
		assertEquals("Note: Bring the keys", ((TextView) reminder.findViewById(R.id.caller_note)).getText().toString());
		reminder.findViewById(R.id.call_now).performClick();
		String[] permission = {Manifest.permission.CALL_PHONE};
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(reminder).getLastRequestedPermission().requestedPermissions[0]);
		reminder.onRequestPermissionsResult(74321, permission, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(reminder.isFinishing());
		assertEquals(AppSettingsDialogHolderActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Granted, the call is placed and recorded as History reads it.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		reminder.onRequestPermissionsResult(74321, permission, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550101", dial.getDataString());
		assertTrue(reminder.isFinishing());
		assertEquals(3, callStatus(call, recipient));

		reminder = openReminder(started);
		reminder.findViewById(R.id.call_dismiss).performClick();
		assertTrue(reminder.isFinishing());
		assertEquals(4, callStatus(call, recipient));

		// Snooze 10 minutes: a copy is scheduled and the alarm moves from the later message to it.
		reminder = openReminder(started);
		long before = System.currentTimeMillis();
		snooze(reminder, R.id.call_snooze, 1);
		assertTrue(reminder.isFinishing());
		assertEquals(5, callStatus(call, recipient));
		db.openReadable();
		Cursor scheduled = db.fetchMessages(0);
		assertTrue(scheduled.moveToFirst());
		long copy = scheduled.getLong(scheduled.getColumnIndex("time_millis"));
		assertEquals("Bring the keys", scheduled.getString(scheduled.getColumnIndex("message")));
		assertEquals(1, scheduled.getInt(scheduled.getColumnIndex("mode")));
		scheduled.close();
		db.close();
		assertTrue(copy >= before + 600000 && copy <= System.currentTimeMillis() + 600000);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(copy, alarms.peekNextScheduledAlarm().triggerAtTime);

		// Reschedule opens the compose screen for a call to this number and drops the reminder.
		reminder = openReminder(started);
		reminder.findViewById(R.id.call_reschedule).performClick();
		Intent compose = shadowOf(app).getNextStartedActivity();
		assertEquals(ScheduleNewSms.class.getName(), compose.getComponent().getClassName());
		assertEquals(1, compose.getIntExtra("MODE", -1));
		assertEquals("5550101", compose.getStringExtra("INTENTNUMBER"));
		assertEquals("Bring the keys", compose.getStringExtra("CALLREMINDERMESSAGE"));
		db.openReadable();
		assertEquals(0, db.getRecipientIds(call).size());
		db.close();
		assertTrue(reminder.isFinishing());
	}

	private int callStatus(long sms, long recipient)
	{
		db.openReadable();
		int status = db.getCallStatus(sms, recipient);
		db.close();
		return status;
	}

	/** The phone rings from the number and stops unanswered; the starter opens the reminder. */
	private Intent missedCall(String number)
	{
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void missedCallReminderSnoozesReschedulesAndDismisses()
	{
		assertNull(missedCall("5550107"));
		// Behind the free build's gate: the setting stored as its toggle (shown outside the free build) stores it.
		app.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE).edit().putBoolean("SHOW_MISSED_CALL", true).commit();
		Intent started = missedCall("5550107");
		assertEquals(MissedCallReminder.class.getName(), started.getComponent().getClassName());
		assertEquals("5550107", started.getStringExtra("MISSED_NUMBER"));

		// Snooze 10 minutes stores a call reminder to the number and arms it.
		MissedCallReminder reminder = Robolectric.buildActivity(MissedCallReminder.class, started).setup().get();
		idle();
		long before = System.currentTimeMillis();
		snooze(reminder, R.id.missed_call_snooze, 1);
		assertTrue(reminder.isFinishing());
		db.openReadable();
		Cursor scheduled = db.fetchMessages(0);
		assertTrue(scheduled.moveToFirst());
		long id = scheduled.getLong(scheduled.getColumnIndex("_id"));
		long time = scheduled.getLong(scheduled.getColumnIndex("time_millis"));
		assertEquals(1, scheduled.getInt(scheduled.getColumnIndex("mode")));
		assertEquals(2, scheduled.getInt(scheduled.getColumnIndex("type")));
		scheduled.close();
		assertEquals("5550107", db.getDialNumber(db.getRecipientIds(id).get(0)));
		db.close();
		assertTrue(time >= before + 600000 && time <= System.currentTimeMillis() + 600000);
		assertEquals(time, alarms.peekNextScheduledAlarm().triggerAtTime);

		reminder = Robolectric.buildActivity(MissedCallReminder.class, started).setup().get();
		reminder.findViewById(R.id.missed_call_reschedule).performClick();
		Intent compose = shadowOf(app).getNextStartedActivity();
		assertEquals(ScheduleNewSms.class.getName(), compose.getComponent().getClassName());
		assertEquals(1, compose.getIntExtra("MODE", -1));
		assertEquals(2, compose.getIntExtra("TYPE", -1));
		assertEquals("5550107", compose.getStringExtra("INTENTNUMBER"));
		assertTrue(reminder.isFinishing());

		reminder = Robolectric.buildActivity(MissedCallReminder.class, started).setup().get();
		reminder.findViewById(R.id.missed_call_dismiss).performClick();
		assertTrue(reminder.isFinishing());

		// A private number gives no one to call back: snooze only closes.
		reminder = Robolectric.buildActivity(MissedCallReminder.class, missedCall(null)).setup().get();
		idle();
		snooze(reminder, R.id.missed_call_snooze, 0);
		assertTrue(reminder.isFinishing());
		db.openReadable();
		Cursor stored = db.fetchMessages(0);
		assertEquals(1, stored.getCount());
		stored.close();
		db.close();
	}

	@Test
	public void failedSendReportShowsFailedAndNotifies() throws Exception
	{
		long sms = store("rent due", System.currentTimeMillis() + 3600000, 0, "", 0, "5550103");
		sendNow(0);
		fireAlarm();
		EverySend.sentReports.get(0).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		idle();
		db.openReadable();
		long recipient = db.getRecipientIds(sms).get(0);
		assertEquals(0, db.getSuccessCount(sms, recipient));
		assertFalse(db.isStillProcessing(recipient));
		db.close();
		Notification failed = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Name 5550103", failed.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("rent due"));
	}

	/** The scheduled message stored after the given one (its next occurrence): its id and time, or -1s. */
	private long[] storedAfter(long sms)
	{
		db.openReadable();
		Cursor scheduled = db.fetchMessages(0);
		long[] next = {-1, -1};
		while (scheduled.moveToNext())
			if (scheduled.getLong(scheduled.getColumnIndex("_id")) > sms)
				next = new long[] {scheduled.getLong(scheduled.getColumnIndex("_id")), scheduled.getLong(scheduled.getColumnIndex("time_millis"))};
		scheduled.close();
		db.close();
		return next;
	}

	/** Runs RepeatTask for the message as the receiver does after a send; gives the next occurrence's time, or -1. */
	private long repeatOf(long sms)
	{
		new RepeatTask(app, null).execute(sms);
		idle();
		return storedAfter(sms)[1];
	}

	private static String weekOrMonth(String key, int size, int... days)
	{
		HashMap<String, Object> settings = new JsonHelper().fromJson(repeat(1, 0, 1, new Date()));
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++)
			flags.add(false);
		for (int day : days)
			flags.set(day, true);
		settings.put(key, flags);
		return new JsonHelper().toJson(settings);
	}

	@Test
	public void repeatStepsByEachUnit()
	{
		// Wednesday 16 January 2030, 10:00.
		long start = new GregorianCalendar(2030, Calendar.JANUARY, 16, 10, 0).getTimeInMillis();
		assertEquals(start + 15 * 60000L, repeatOf(store("m", start, 1, repeat(15, 0, 1, new Date()), 0, "1")));
		assertEquals(start + 2 * 3600000L, repeatOf(store("h", start, 2, repeat(2, 0, 1, new Date()), 0, "1")));
		// A series with no end date stored.
		assertEquals(start + 3 * 86400000L, repeatOf(store("d", start, 3, repeat(3, 0, 1, null), 0, "1")));
		// Every second week on Mondays: Saturday jumps over a week, so Monday the 28th.
		String mondays = weekOrMonth("repeat_hash_week_boolean", 7, 1).replace("\"repeat_hash_frequency\":1", "\"repeat_hash_frequency\":2");
		assertEquals((start + 12 * 86400000L) / 1000, repeatOf(store("w", start, 4, mondays, 0, "1")) / 1000);
		// Monthly on the 1st and 15th: the 1st of February.
		assertEquals(new GregorianCalendar(2030, Calendar.FEBRUARY, 1, 10, 0).getTimeInMillis() / 1000,
				repeatOf(store("mo", start, 5, weekOrMonth("repeat_hash_month_boolean", 31, 0, 14), 0, "1")) / 1000);
		// A yearly frequency of 0 counts as 1.
		assertEquals(new GregorianCalendar(2031, Calendar.JANUARY, 16, 10, 0).getTimeInMillis() / 1000,
				repeatOf(store("y", start, 6, repeat(0, 0, 1, new Date()), 0, "1")) / 1000);

		// Across the clock change of 31 March 2030 the weekly and monthly times stay at 10:00.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			long wednesday = new GregorianCalendar(2030, Calendar.MARCH, 27, 10, 0).getTimeInMillis();
			assertEquals(new GregorianCalendar(2030, Calendar.APRIL, 1, 10, 0).getTimeInMillis(),
					repeatOf(store("w", wednesday, 4, weekOrMonth("repeat_hash_week_boolean", 7, 1), 0, "1")));
			assertEquals(new GregorianCalendar(2030, Calendar.APRIL, 1, 10, 0).getTimeInMillis(),
					repeatOf(store("mo", wednesday, 5, weekOrMonth("repeat_hash_month_boolean", 31, 0), 0, "1")));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void repeatEndsAfterItsCountOrOnItsDate()
	{
		long start = new GregorianCalendar(2030, Calendar.JANUARY, 16, 10, 0).getTimeInMillis();
		// Two sends in all: the copy carries a count of 1, which ends the series.
		long first = store("count", start, 3, repeat(1, 1, 2, new Date()), 0, "1");
		assertEquals(start + 86400000L, repeatOf(first));
		assertEquals(-1, repeatOf(storedAfter(first)[0]));
		// Ends a day and a half after the start: one more send.
		long dated = store("date", start, 3, repeat(1, 2, 1, new Date(start + 36 * 3600000L)), 0, "1");
		assertEquals(start + 86400000L, repeatOf(dated));
		assertEquals(-1, repeatOf(storedAfter(dated)[0]));
		// A yearly series that ends on its second time: that time is still sent.
		long nextYear = new GregorianCalendar(2031, Calendar.JANUARY, 16, 10, 0).getTimeInMillis();
		assertEquals(nextYear, repeatOf(store("yearly", start, 6, repeat(1, 2, 1, new Date(nextYear)), 0, "1")));
	}

	@Test
	public void overdueMessageIsDiscardedAndTheAlarmRecovered()
	{
		// A weekly message every fifth week on Sundays, due last Saturday (or the one before), whose
		// alarm was lost (as after a restart: the record stays, the PendingIntent is gone).
		Calendar due = new GregorianCalendar();
		due.set(Calendar.HOUR_OF_DAY, 10);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		due.add(Calendar.DATE, -7);
		while (due.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			due.add(Calendar.DATE, -1);
		String sundays = weekOrMonth("repeat_hash_week_boolean", 7, 0).replace("\"repeat_hash_frequency\":1", "\"repeat_hash_frequency\":5");
		long sms = store("stale", due.getTimeInMillis(), 4, sundays, 0, "5550104");
		db.openWritable();
		long recipient = db.getRecipientIds(sms).get(0);
		db.savePendingAlarm(sms, 4321, new long[] {recipient}, due.getTimeInMillis());
		db.close();

		new SmsTriggerTask(app).execute();
		idle();

		db.openReadable();
		assertTrue(db.isDraft(sms));
		assertEquals(0, db.getSuccessCount(sms, recipient));
		db.close();
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		// From Saturday the step is 7 * 4 + 1 days, to the Sunday 29 days on; its alarm is armed.
		long next = due.getTimeInMillis() + 29 * 86400000L;
		assertEquals(next / 1000, storedAfter(sms)[1] / 1000);
		assertEquals(next / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);

		// Every fiftieth week with no end date, due on a Saturday before São Paulo's clock change of
		// 17 February 2019: each overdue copy is discarded in turn, and the one still ahead keeps 10:00.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		try
		{
			HashMap<String, Object> settings = new JsonHelper().fromJson(weekOrMonth("repeat_hash_week_boolean", 7, 0));
			settings.put("repeat_hash_frequency", 50);
			settings.remove("repeat_hash_end_date");
			long time = new GregorianCalendar(2019, Calendar.FEBRUARY, 9, 10, 0).getTimeInMillis();
			long old = store("older", time, 4, new JsonHelper().toJson(settings), 0, "5550105");
			db.openWritable();
			db.savePendingAlarm(old, 4322, new long[] {db.getRecipientIds(old).get(0)}, time);
			db.close();

			new SmsTriggerTask(app).execute();
			idle();

			Calendar ahead = new GregorianCalendar();
			ahead.setTimeInMillis(storedAfter(old)[1]);
			assertTrue(ahead.getTimeInMillis() > System.currentTimeMillis());
			assertEquals(Calendar.SUNDAY, ahead.get(Calendar.DAY_OF_WEEK));
			assertEquals(10, ahead.get(Calendar.HOUR_OF_DAY));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
