/*
 * Runs the Scheduled, Drafts and History screens from Home against rows written straight through
 * SmsDatabase, then checks each list's adapter, the action bar title and the stored row counts.
 * store writes a message with one recipient and sets its status, count reads back how many rows a
 * status holds, and row idles the main looper before reading a list child, so the tests can mix
 * database writes, broadcasts and taps. A swiped row leaves the adapter at once but stays stored
 * until the undo bar times out, an undo brings it back, or a filter change, reload or switch of
 * screen commits it.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.launch;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static com.sybenix.sms_scheduler.AppTestSupport.swipe;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static com.sybenix.sms_scheduler.AppTestSupport.undo;
import static com.sybenix.sms_scheduler.AppTestSupport.undoBar;
import static com.sybenix.sms_scheduler.AppTestSupport.undoText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.Sms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Scheduled, Drafts and History screens run from Home over rows stored through SmsDatabase,
 * then the swipe list's undo rules and the filter's cases.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Base due time one hour from now; store adds order minutes to it, so orders 0, 1 and 2 fall
	 * 60, 61 and 62 minutes ahead, and the tests expect the rows in that order.
	 */
	private final long hour = System.currentTimeMillis() + 3600000L;

	@Before
	public void setUp()
	{
		AppTestSupport.reset();
	}

	@Test
	public void scheduledListOpensRefreshesAndHelps()
	{
		long id = store("Hello Anna", 0, 0, "Anna", "555111", 0);
		Home home = launch().get();
		ListView list = home.findViewById(R.id.manage_messages_list_scheduled);
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());
		assertEquals("Anna", text(row(list, 0), R.id.main_row_recepient_area));

		// Sends real touch events rather than performItemClick, so the list's swipe handling must
		// still pass a plain tap on to the item click.
		tapRow(list, 0);
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(EditScheduledSms.class.getName(), edit.getComponent().getClassName());
		// The Sms is read after a parcel round trip, so its id, its recipient and the "date"
		// string given in store must survive parcelling.
		Sms sms = smsData(edit);
		assertEquals(id, sms.id);
		assertEquals("555111", sms.recipients.get(0).address);
		assertEquals("date", sms.date);
		// The default here is true, so the assertion passes only when the editor intent carries
		// the flag set to false.
		assertFalse(edit.getBooleanExtra("IS RESCHEDULE", true));

		store("Hi Bob", 0, 1, "Bob", "555222", 0);
		// The update broadcast makes the screen reload from the database; idle lets the receiver
		// and the reload run before the count is read.
		home.sendBroadcast(new Intent(home.getString(R.string.update_action)));
		idle();
		assertEquals(2, list.getAdapter().getCount());

		tap(home, R.id.manage_messages_action_help);
		assertEquals(home.getString(R.string.Delete_info_Scheduled),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text)).getText().toString());
	}

	@Test
	public void draftsListOpensAndDeletesAfterTheUndoTimesOut()
	{
		// An empty message text; its row shows the No_Message_Written string in its place.
		long id = store("", 2, 0, "Anna", "555111", 0);
		store("Call back", 2, 1, "Bob", "555222", 1);
		Home home = open(R.id.home_drafts);
		ListView list = home.findViewById(R.id.manage_messages_list_draft);
		assertEquals("Drafts (2)", home.getActionBar().getTitle());
		assertEquals(home.getString(R.string.No_Message_Written), text(row(list, 0), R.id.main_row_message_area));

		list.performItemClick(row(list, 0), 0, 0);
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(EditScheduledSms.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, smsData(edit).id);

		((EditText) home.findViewById(R.id.manage_messages_filter_text_draft)).setText("bob");
		// Lowercase "bob" still matches the capitalised name, leaving one of the two drafts.
		assertEquals(1, list.getAdapter().getCount());

		// The swiped row leaves the adapter at once while both drafts stay stored, since the
		// delete waits for the undo bar.
		swipe(list, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(2, count(2));
		// Six seconds of looper time pass the undo timeout, which commits the delete and hides the
		// bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, count(2));
		assertFalse(undoBar().isShowing());

		// After the timed-out delete two drafts are stored, and the reload must show both.
		store("New", 2, 2, "Cleo", "555333", 0);
		home.sendBroadcast(new Intent(home.getString(R.string.update_action)));
		idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void historyShowsOutcomesReschedulesDeletesAndClears()
	{
		SmsDatabase db = new SmsDatabase(app);
		long sent = store("Sent one", 1, 0, "Anna", "555111", 0);
		long failed = store("Failed one", 1, 1, "Bob", "555222", 0);
		long call = store("Call", 1, 2, "Cleo", "555333", 1);
		// Each history message gets one outcome on its only recipient, sent, failed or snoozed,
		// which pick the three status icons checked below.
		db.openWritable();
		db.setRecipientSent(db.getRecipientIds(sent).get(0), true);
		db.setRecipientSent(db.getRecipientIds(failed).get(0), false);
		db.setRecipientSnoozed(db.getRecipientIds(call).get(0));
		db.close();

		Home home = open(R.id.home_history);
		ListView list = home.findViewById(R.id.manage_messages_list_history);
		assertEquals("Sent (3)", home.getActionBar().getTitle());
		assertEquals(R.drawable.status_sent, icon(row(list, 0)));
		assertEquals(R.drawable.status_failed, icon(row(list, 1)));
		assertEquals(R.drawable.status_call_snooze, icon(row(list, 2)));

		// Tapping a history row starts the editor for rescheduling; with false as the default, the
		// flag must be present and true.
		list.performItemClick(row(list, 1), 1, 0);
		Intent reschedule = shadowOf(home).getNextStartedActivity();
		assertEquals(failed, smsData(reschedule).id);
		assertTrue(reschedule.getBooleanExtra("IS RESCHEDULE", false));

		// Committing this swipe by timeout leaves two history rows.
		swipe(list, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(2, count(1));

		((EditText) home.findViewById(R.id.manage_messages_filter_text_history)).setText("555333");
		assertEquals(1, list.getAdapter().getCount());

		// The confirmed delete action empties all of History, both stored rows and not just the
		// one the filter shows, and the blank layout then takes the list's place.
		tap(home, R.id.manage_messages_action_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_yes_button).performClick();
		idle();
		assertEquals(0, count(1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.manage_messages_blank_layout_history).getVisibility());

		store("Later", 1, 3, "Dan", "555444", 0);
		home.sendBroadcast(new Intent(home.getString(R.string.update_action)));
		idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void undoRestoresTheLatestDeleteAtItsPlaceAndLeavingCommits()
	{
		store("a", 0, 0, "Anna", "1", 0);
		store("b", 0, 1, "Bob", "2", 0);
		store("c", 0, 2, "Cleo", "3", 0);
		Home home = launch().get();
		ListView list = home.findViewById(R.id.manage_messages_list_scheduled);

		// Row 1 and then row 0 are swiped, so two deletes wait and the bar reports a count rather
		// than a name.
		swipe(list, 1);
		swipe(list, 0);
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());
		assertEquals("2 items deleted", undoText());

		// Undo restores only the latest delete, the first row, at index 0; the bar then names the
		// one still pending.
		undo();
		assertEquals("Deleted 'Bob'", undoText());
		assertEquals("Anna", text(row(list, 0), R.id.main_row_recepient_area));
		// The second undo brings the earlier row back at index 1 and hides the bar; nothing
		// reached the database, so all three remain.
		undo();
		assertFalse(undoBar().isShowing());
		assertEquals("Bob", text(row(list, 1), R.id.main_row_recepient_area));
		assertEquals(3, count(0));

		// Switching to Drafts commits the pending delete of the last row.
		swipe(list, 2);
		tap(home, R.id.home_drafts);
		assertEquals(2, count(0));
		assertFalse(undoBar().isShowing());
	}

	@Test
	public void filteringOrReloadingWhileADeleteWaitsCommitsItFirst()
	{
		// Each message has its own number, so a filter on one number isolates one row; the draft
		// and history rows let later steps swipe in those screens.
		store("a", 0, 0, "Anna", "0601", 0);
		store("b", 0, 1, "Bob", "0602", 0);
		store("c", 0, 2, "Cleo", "0603", 0);
		store("d", 2, 0, "Dan", "0604", 0);
		store("e", 1, 0, "Eve", "0605", 0);
		Home home = launch().get();
		ListView list = home.findViewById(R.id.manage_messages_list_scheduled);
		EditText filter = home.findViewById(R.id.manage_messages_filter_text_scheduled);
		swipe(list, 2);
		// Changing the filter commits the swipe on the third row first, so the bar closes and
		// clearing the filter shows the two remaining rows.
		filter.setText("0601");
		assertFalse(undoBar().isShowing());
		filter.setText("");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, count(0));

		tap(home, R.id.home_drafts);
		swipe((ListView) home.findViewById(R.id.manage_messages_list_draft), 0);
		// A reload broadcast commits the pending draft delete before the list is rebuilt.
		home.sendBroadcast(new Intent(home.getString(R.string.update_action)));
		idle();
		assertEquals(0, count(2));

		tap(home, R.id.home_history);
		swipe((ListView) home.findViewById(R.id.manage_messages_list_history), 0);
		((EditText) home.findViewById(R.id.manage_messages_filter_text_history)).setText("0605");
		// The history filter change commits its pending delete as well.
		assertEquals(0, count(1));
	}

	@Test
	public void filterMatchesNamesAndNumbersAndSurvivesBadPatterns()
	{
		store("a", 0, 0, "Anna", "555111", 0);
		store("b", 0, 1, "Bob", "777222", 0);
		Home home = launch().get();
		ListView list = home.findViewById(R.id.manage_messages_list_scheduled);
		EditText filter = home.findViewById(R.id.manage_messages_filter_text_scheduled);
		ImageView clear = home.findViewById(R.id.manage_messages_clear_filter_button_scheduled);

		// Uppercase "ANN" matches a name and "72" a substring of a number, each leaving one row;
		// while text is entered the clear button shows the cancel icon.
		filter.setText("ANN");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());
		filter.setText("72");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(R.drawable.ic_action_cancel, shadowOf(clear.getDrawable()).getCreatedFromResId());
		// A lone "(" yields an empty list and a title of 0 rather than an error, and
		// whitespace-only text shows every row.
		filter.setText("(");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Scheduled (0)", home.getActionBar().getTitle());
		filter.setText("  ");
		assertEquals(2, list.getAdapter().getCount());

		filter.setText("bob");
		// Clearing empties the field, restores both rows and switches the icon back to search.
		clear.performClick();
		assertEquals("", filter.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.ic_action_search, shadowOf(clear.getDrawable()).getCreatedFromResId());
	}

	/** A message in status 0 scheduled, 1 history or 2 drafts, one recipient, the given mode. */
	private long store(String message, int status, int order, String name, String number, int mode)
	{
		// Each call opens and closes its own SmsDatabase, and the status is set by a separate call
		// after both inserts.
		SmsDatabase db = new SmsDatabase(app);
		db.openWritable();
		// The due time is hour plus order minutes: order 2 gives hour + 120000 ms.
		long id = db.insertScheduledMessage(message, "date", 1, hour + order * 60000L, 0, "", 2, mode);
		db.insertRecipient(id, number, name, 2, -1, "Mobile");
		db.setSmsStatus(id, status);
		db.close();
		return id;
	}

	private int count(int status)
	{
		SmsDatabase db = new SmsDatabase(app);
		db.openReadable();
		// fetchMessages takes the same status codes as store; the cursor is closed before the
		// database.
		Cursor c = db.fetchMessages(status);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static View row(ListView list, int position)
	{
		// Idling first lets pending adapter changes and layout reach the list, so its children
		// match the data.
		idle();
		// getChildAt counts only visible children, so the position is offset by the first visible
		// one; a row not laid out fails assertNotNull.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The message handed to the editor, parcelled as the system does between activities. */
	private static Sms smsData(Intent intent)
	{
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel after writing; otherwise createFromParcel would start reading at its
		// end.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The copy's extras need the app's class loader to rebuild the Sms stored under "SMS
		// DATA".
		copy.setExtrasClassLoader(Sms.class.getClassLoader());
		return copy.getParcelableExtra("SMS DATA");
	}

	private static int icon(View row)
	{
		// Returns the resource id the row's icon drawable was created from, to compare with the
		// status drawables.
		return shadowOf(((ImageView) row.findViewById(R.id.main_row_image_area)).getDrawable()).getCreatedFromResId();
	}

	/** A finger's tap on the row at position: the swipe list must still hand it to the click listener. */
	private static void tapRow(ListView list, int position)
	{
		View row = row(list, position);
		// Touches the row's vertical middle, 20 px from the left edge.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up land on the same point 50 ms apart with no move between them, so nothing
		// reads as a swipe.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		// Half a second of looper time lets the click queued by the up event run before the caller
		// checks started activities.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
