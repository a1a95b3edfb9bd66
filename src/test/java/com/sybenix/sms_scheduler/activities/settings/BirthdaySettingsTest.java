/*
 * Drives Home's settings screen against a fake contacts provider holding three contacts: a mobile
 * one with a birthday tomorrow, a mobile one whose birthday was yesterday, and one with only a
 * home number and a birthday tomorrow. Birthdays carry the year 2000, so the app must pick this
 * year's or next year's date itself; due builds the expected trigger time and birthdayMessages
 * reads the scheduled rows back as strings. The noon test changes the default time zone and
 * restores it in finally, so other tests keep the host's zone.
 */
package com.sybenix.sms_scheduler.activities.settings;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.contact.PhoneContactsProvider;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Home's birthday settings with contacts that have birthdays, as the host's contacts provider gives
 * them: switching birthday messages on and off, their time, message and name, sync and the delay;
 * then the rules: the next birthday this year or next, a birthday today after the set time, a
 * contact without a mobile number skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdaySettingsTest {

	private Application app;
	private PhoneContactsProvider phone;
	/**
	 * Both calendars start as now and are shifted by one day in setUp, before the contacts are
	 * given those dates.
	 */
	private final Calendar tomorrow = Calendar.getInstance();
	private final Calendar yesterday = Calendar.getInstance();

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// phone takes an id, a name, a flag, a number and its type; birthday attaches a date to
		// the same id.
		phone = PhoneContactsProvider.install();
		phone.phone(1, "Alice", false, "5551001", Phone.TYPE_MOBILE);
		phone.birthday(1, birthday(tomorrow));
		phone.phone(2, "Bob", false, "5552001", Phone.TYPE_MOBILE);
		phone.birthday(2, birthday(yesterday));
		phone.phone(3, "Carol", false, "5553001", Phone.TYPE_HOME);
		phone.birthday(3, birthday(tomorrow));
		// Runs the contacts load with argument 0 before Home opens; the noon test runs it again
		// with 2 once birthday messages are switched on.
		new ContactsLoadTask(app, 0).execute();
	}

	private static String birthday(Calendar day) {
		// Digits are literal text in SimpleDateFormat patterns, so only month and day come from
		// the calendar and the year is always 2000.
		return new SimpleDateFormat("2000-MM-dd").format(day.getTime());
	}

	/** The birthday in the year the message is due, at that time of day. */
	private static long due(Calendar birthday, int yearsAhead, int hour, int minute) {
		// Built in the default zone from this year plus yearsAhead and the birthday's month and
		// day: yesterday's birthday with 1 gives the same day next year, as this year's has
		// passed.
		return new GregorianCalendar(birthday.get(Calendar.YEAR) + yearsAhead, birthday.get(Calendar.MONTH),
				birthday.get(Calendar.DAY_OF_MONTH), hour, minute).getTimeInMillis();
	}

	private static void click(Home home, int id) {
		home.findViewById(id).performClick();
		idle();
	}

	/** The scheduled birthday messages as "number|time|message", by time. */
	private List<String> birthdayMessages() {
		SmsDatabase db = new SmsDatabase(app);
		db.openReadable();
		List<String> rows = new ArrayList<String>();
		Cursor c = db.fetchMessages(0);
		while (c.moveToNext()) {
			// Every scheduled row must have these type and repeat values; only the first
			// recipient's number goes into the string.
			assertEquals(1, c.getInt(c.getColumnIndex("type")));
			assertEquals(6, c.getInt(c.getColumnIndex("repeat_status")));
			Cursor r = db.fetchRecipients(c.getLong(c.getColumnIndex("_id")));
			r.moveToFirst();
			rows.add(r.getString(r.getColumnIndex("number")) + "|" + c.getLong(c.getColumnIndex("time_millis")) + "|"
					+ c.getString(c.getColumnIndex("message")));
			r.close();
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void turningBirthdayMessagesOnSchedulesEachMobileContactsNextBirthday() {
		Home home = open(R.id.home_settings);
		click(home, R.id.birthday_sms_check);
		// The home-number contact is skipped, leaving two messages at the default 8:00: tomorrow's
		// first, then yesterday's contact a year ahead.
		String text = app.getString(R.string.default_birthday_message);
		assertEquals(Arrays.asList("5551001|" + due(tomorrow, 0, 8, 0) + "|" + text, "5552001|" + due(yesterday, 1, 8, 0) + "|" + text),
				birthdayMessages());
		// The next alarm is set for the earliest of the two.
		assertEquals(due(tomorrow, 0, 8, 0),
				shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
		tap(home, R.id.home_scheduled);
		assertEquals(2, ((ListView) home.findViewById(R.id.manage_messages_list_scheduled)).getCount());
	}

	@Test
	public void changingTheTimeMessageOrNameRebuildsTheMessages() {
		Home home = open(R.id.home_settings);
		click(home, R.id.birthday_sms_check);
		click(home, R.id.birthday_sms_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TimePicker) dialog.findViewById(R.id.settings_time_picker)).setCurrentHour(9);
		((TimePicker) dialog.findViewById(R.id.settings_time_picker)).setCurrentMinute(30);
		dialog.findViewById(R.id.time_dialog_ok_button).performClick();
		idle();
		((EditText) home.findViewById(R.id.birthday_message_space)).setText(" Many happy returns ");
		// The text is saved with its surrounding spaces and stored trimmed.
		click(home, R.id.birthday_message_save);
		// The name option prefixes each message with a greeting and the contact's name on its own
		// line; every change rebuilds both rows with the new time and text.
		click(home, R.id.contact_birthday_sms_check);
		assertEquals(Arrays.asList("5551001|" + due(tomorrow, 0, 9, 30) + "|Dear Alice\nMany happy returns",
				"5552001|" + due(yesterday, 1, 9, 30) + "|Dear Bob\nMany happy returns"), birthdayMessages());
	}

	@Test
	public void turningOffRemovesThemAndSyncReloadsTheContacts() {
		Home home = open(R.id.home_settings);
		click(home, R.id.birthday_sms_check);
		// A contact added after switching on appears only after sync; its birthday is tomorrow, so
		// it sorts ahead of the next-year row, at index 1.
		phone.phone(4, "Dan", false, "5554001", Phone.TYPE_MOBILE);
		phone.birthday(4, birthday(tomorrow));
		click(home, R.id.sync_button);
		assertEquals(3, birthdayMessages().size());
		assertTrue(birthdayMessages().get(1).startsWith("5554001|"));
		// Switching the option off removes every birthday message.
		click(home, R.id.birthday_sms_check);
		assertEquals(0, birthdayMessages().size());
	}

	@Test
	public void theDelayDialogStoresAndShowsTheDelay() {
		Home home = open(R.id.home_settings);
		click(home, R.id.delay_number_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.min_number_picker)).setValue(2);
		((NumberPicker) dialog.findViewById(R.id.sec_number_picker)).setValue(5);
		// Two minutes and five seconds show on the button and are kept under separate preference
		// keys.
		dialog.findViewById(R.id.number_dialog_ok_button).performClick();
		assertEquals("2 " + app.getString(R.string.Min) + " 5 " + app.getString(R.string.Sec),
				((TextView) home.findViewById(R.id.delay_number_button)).getText().toString());
		assertEquals(2, app.getSharedPreferences(Home.prefsFileName, 0).getInt("DELAY_IN_MINUTES", 0));
		assertEquals(5, app.getSharedPreferences(Home.prefsFileName, 0).getInt("DELAY_IN_SECONDS", 0));
	}

	@Test
	public void aBirthdayTodayAfterTheDefaultTimeIsSentSoonNotInThePast() {
		long now = Calendar.getInstance().getTimeInMillis();
		TimeZone zone = TimeZone.getDefault();
		// Noon here, so the default time, 8:00, has passed today.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
		try {
			phone.phone(5, "Eve", false, "5555001", Phone.TYPE_MOBILE);
			// Calendar.getInstance now uses the noon zone, so this birthday falls today there.
			phone.birthday(5, birthday(Calendar.getInstance()));
			new ContactsLoadTask(app, 0).execute();
			// Switched on without the settings screen, which stores a time when it opens.
			app.getSharedPreferences(Home.prefsFileName, 0).edit().putBoolean("SEND_BIRTHDAY_MESSAGE", true).commit();
			// This second load is what produces the message read below; it must fall within three
			// minutes of now rather than at 8:00 today, which has passed.
			new ContactsLoadTask(app, 2).execute();
			long due = Long.parseLong(birthdayMessages().get(0).split("\\|")[1]);
			assertTrue(due >= now && due <= now + 3 * 60 * 1000);
		} finally {
			// Restores the host zone even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
