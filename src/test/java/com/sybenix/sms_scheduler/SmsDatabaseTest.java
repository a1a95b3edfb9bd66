/*
 * Each test opens a writable SmsDatabase on the Robolectric application and drives it through the
 * same calls the app makes, then checks the stored results. One test covers which message comes
 * next and the stored pending alarm, one covers deleting the armed message and the rearming that
 * follows, and one covers send reports, call outcomes and clearing history. storeSms builds every
 * message the first two tests need, each with one recipient.
 */
package com.sybenix.sms_scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.sybenix.sms_scheduler.models.Recipient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;

/** The storage rules the jobs rest on, through the calls the screens and tasks make. */
@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseTest {

	private Application app;
	private SmsDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new SmsDatabase(app);
		db.openWritable();
	}

	/** A message as the upload stores it: one recipient picked from private group 7. */
	private long storeSms(String message, long time) {
		// Only the message text and the time vary between stored messages, and the time decides
		// which one comes next.
		long id = db.insertScheduledMessage(message, "date", 1, time, 0, "", 2, 0);
		Recipient r = new Recipient(-1, 2, "Ann", 42, -1, 0, 0, "555-0101", "Mobile");
		// The recipient carries group 7 with group type 2, in parallel lists.
		r.groupIds.add(7L);
		r.groupTypes.add(2);
		db.insertRecipients(id, new ArrayList<Recipient>(Arrays.asList(r)));
		return id;
	}

	private int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void nextScheduledMessageAndPendingAlarm() {
		long later = storeSms("later", 5000);
		long first = storeSms("first", 4000);
		// Stored later but with the earlier time, so it comes first: the order is by time, not by
		// insertion.
		Cursor c = db.getNextScheduledSms();
		assertTrue(c.moveToFirst());
		assertEquals(first, c.getLong(c.getColumnIndex("_id")));
		c.close();

		// Minus one stands for no alarm saved.
		assertEquals(-1, db.getPendingAlarmTime());
		long rid = db.getRecipientIds(first).get(0);
		// The 77 given here is read back later as pi_number.
		db.savePendingAlarm(first, 77, new long[] { rid }, 4000);
		assertEquals(4000, db.getPendingAlarmTime());
		// Saving the alarm links the companion recipient id to the entry id of the one recipient
		// passed.
		assertEquals(db.getCompanionRecipientId(), db.getRecipientEntryId(rid));
		c = db.getPendingAlarm();
		assertTrue(c.moveToFirst());
		assertEquals(77, c.getLong(c.getColumnIndex("pi_number")));
		c.close();

		// a stale message set aside (SmsTriggerTask) is no longer the next one
		db.setSmsStatus(first, 2);
		c = db.getNextScheduledSms();
		assertTrue(c.moveToFirst());
		assertEquals(later, c.getLong(c.getColumnIndex("_id")));
		c.close();

		// Clearing the alarm brings the time back to minus one.
		db.clearPendingAlarm();
		assertEquals(-1, db.getPendingAlarmTime());
	}

	@Test
	public void deletingTheArmedMessageDeletesItsRecipientsAndArmsTheNext() {
		long first = storeSms("first", 4000);
		long next = storeSms("next", 6000);
		db.savePendingAlarm(first, 1, new long[] { db.getRecipientIds(first).get(0) }, 4000);

		// The application context is passed so the delete can arm the next alarm; the checks then
		// find the deleted message gone with its recipients, the stored alarm time and the
		// AlarmManager alarm both at 6000, and the other message's recipient kept.
		db.deleteSms(first, app);

		assertEquals(0, count(db.getSmsCursor(first)));
		assertEquals(0, count(db.fetchRecipients(first)));
		assertEquals(6000, db.getPendingAlarmTime());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(6000, alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(1, count(db.fetchRecipients(next)));
	}

	@Test
	public void sendReportsAndCallOutcomesAsHistoryReadsThem() {
		// The 2 stored here comes back as the total count below; one success report and one
		// failure report give 1 success of 2, and after both reports the recipient is no longer
		// processing.
		long sms = db.insertScheduledMessage("two parts", "date", 2, 1000, 0, "", 2, 0);
		long rid = db.insertRecipient(sms, "555", "Bob", 1, -1, "");
		assertTrue(db.isStillProcessing(rid));
		db.setRecipientSent(rid, true);
		db.setRecipientSent(rid, false);
		assertFalse(db.isStillProcessing(rid));
		assertEquals(1, db.getSuccessCount(sms, rid));
		assertEquals(2, db.getTotalCount(sms, rid));

		long call = db.insertScheduledMessage("call", "date", 1, 1000, 0, "", 2, 1);
		long callee = db.insertRecipient(call, "555", "Bob", 1, -1, "");
		// A call recipient reads 6 before any outcome and 5 once snoozed.
		assertEquals(6, db.getCallStatus(call, callee));
		db.setRecipientSnoozed(callee);
		assertEquals(5, db.getCallStatus(call, callee));

		// After the call is marked processed, clearing history removes its recipients, while
		// fetchMessages(0) still returns exactly one row.
		db.markRepeatProcessed(call);
		db.clearHistory();
		assertEquals(0, count(db.fetchRecipients(call)));
		assertEquals(1, count(db.fetchMessages(0)));
	}
}
