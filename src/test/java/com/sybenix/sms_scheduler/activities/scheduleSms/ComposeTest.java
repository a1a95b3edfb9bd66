/*
 * Robolectric tests that drive the compose activities through their own views, menu action and
 * dialogs, then read back what SmsDatabase stored and what AlarmManager was given. setUp seeds one
 * in-memory contact, Ann (id 42, number 5550101), on SmsSchedulerApplicationTrial and marks
 * contacts as loaded. The private helpers stand in for user steps: setting the date and time,
 * answering the contact picker, opening a row from a Home list and pressing keys. The test class
 * keeps one unopened database handle. Each block of reads or writes opens it and then closes it,
 * and every onlyId and rows call needs it open.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import static com.sybenix.sms_scheduler.AppTestSupport.compose;
import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static com.sybenix.sms_scheduler.AppTestSupport.rows;
import static com.sybenix.sms_scheduler.AppTestSupport.swipe;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static com.sybenix.sms_scheduler.AppTestSupport.undo;
import static com.sybenix.sms_scheduler.AppTestSupport.undoText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.contact.PhoneContactsProvider;
import com.sybenix.sms_scheduler.activities.contact.SelectContacts;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.JsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The compose screen's jobs, opened as Home and the lists open it, with the stored rows checked
 * after Done; then the rules they rest on: the checks before saving, the repeat settings read back,
 * the past-time check, and the backspace and undo rules on recipients.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

	/**
	 * The Robolectric application, used for resources, shared preferences and the alarm service.
	 */
	private Application app;
	/**
	 * Created once per test but left closed; tests open it only around their direct reads or
	 * writes.
	 */
	private SmsDatabase db;

	@Before
	public void setUp() {
		// The shared test state is reset before anything is seeded, so Ann is added after the
		// reset rather than wiped by it.
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		Contact ann = new Contact();
		ann.id = 42;
		ann.name = "Ann";
		ann.recipients.add(new LabeledValue(42, "5550101", "Mobile"));
		// Ann is the only seeded contact, and contactsLoaded lets compose screens use her at once;
		// the missed-call test clears both to exercise the loading path instead.
		SmsSchedulerApplicationTrial.contacts.add(ann);
		SmsSchedulerApplicationTrial.contactsLoaded = true;
		// As for a user who ticked "do not show again" under the first tip.
		app.getSharedPreferences("MyPrefsFile AbstractScheduleSms", 0).edit().putBoolean("SHOW_MESSAGE", false).commit();
		// Not opened here; each use calls openReadable or openWritable and then close.
		db = new SmsDatabase(app);
	}

	/** A tap on the first row of a Home list screen, which opens it for editing. */
	private EditScheduledSms openFromList(int screen, int list) {
		Home home = open(screen);
		ListView listView = (ListView) home.findViewById(list);
		// A row view for position 0 is built so the list's click listener fires as for a real tap,
		// which only records the start request under Robolectric.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		// The recorded intent is launched through setup, which runs create, start and resume, so
		// the edit screen has loaded the row before the test reads it.
		return Robolectric.buildActivity(EditScheduledSms.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Seconds and milliseconds are zeroed because the pickers only set hour and minute, so
	 * time_millis can be compared exactly; tomorrowAt(10, 30) gives tomorrow at 10:30:00.000.
	 */
	private static Calendar tomorrowAt(int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	/** The date and time dialog, set and confirmed; gives the warning label's visibility before OK. */
	private static int setTime(ScheduleSmsActivity compose, Calendar time) {
		// Tapping the time label opens the dialog, and the latest dialog shown is taken to be that
		// one.
		compose.timeTextView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.new_date_picker)).updateDate(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.new_time_picker);
		timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(time.get(Calendar.MINUTE));
		// Read after the pickers change but before OK closes the dialog; the tests expect GONE for
		// tomorrow and VISIBLE for a time a day past.
		int warning = dialog.findViewById(R.id.new_date_label).getVisibility();
		dialog.findViewById(R.id.new_date_dialog_ok_button).performClick();
		return warning;
	}

	private static void done(ScheduleSmsActivity compose) {
		tap(compose, R.id.schedule_sms_action_done);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// idle lets posted work run, so any dialog opened or label changed by the click exists
		// before the next step looks for it.
		idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private long onlyId(int status) {
		// The status values used in these tests are 0 for scheduled rows, 1 for the sent rows
		// shown in History and 2 for drafts.
		Cursor c = db.fetchMessages(status);
		// This also asserts there is exactly one row, so a duplicate insert or a leftover row
		// fails here.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/** The contact picker returns what it was given plus Ann. */
	private static void pickAnn(ScheduleSmsActivity compose) {
		compose.findViewById(R.id.schedule_sms_contacts_button).performClick();
		// The picker is not run; its recorded start request is checked for the SelectContacts
		// target and a MODE matching the screen's scheduleType.
		ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(SelectContacts.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(compose.scheduleType, picker.intent.getIntExtra("MODE", -1));
		// The recipients the screen already holds travel in the intent, and Ann is appended so the
		// result holds the old list plus one.
		ArrayList<Recipient> picked = picker.intent.getParcelableArrayListExtra("CURRENT_RECIPIENTS");
		picked.add(new Recipient(-1, 2, "Ann", 42, -1, 0, 0, "5550101", "Mobile"));
		// The result is delivered as the picker would return it, with the list under
		// SELECTED_RECIPIENTS and DUPLICATED set to 0.
		shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("SELECTED_RECIPIENTS", picked).putExtra("DUPLICATED", 0));
	}

	@Test
	public void schedulesAnSmsFromHome() {
		ScheduleNewSms compose = compose();
		// A trailing comma ends a typed number, which turns 5550199 into a recipient before the
		// picker is opened.
		compose.recipientInput.setText("5550199,");
		pickAnn(compose);
		// Picked recipients are listed behind the recipients button, which the hint points to.
		assertEquals(app.getString(R.string.show_recipients), compose.recipientInput.getHint().toString());
		assertEquals(View.VISIBLE, compose.recipientsDetailButton.getVisibility());
		compose.messageInput.setText("Hello");
		Calendar time = tomorrowAt(10, 30);
		assertEquals(View.GONE, setTime(compose, time));
		done(compose);

		assertTrue(compose.isFinishing());
		db.openReadable();
		long id = onlyId(0);
		assertEquals(Arrays.asList("Hello|0|2|" + time.getTimeInMillis() + "|0"),
				rows(db.fetchMessages(0), "message", "mode", "type", "time_millis", "repeat_status"));
		// A typed number has no contact, so its number is its display name, its contact_id is -1
		// and its label is empty; Ann keeps her contact id and Mobile label.
		assertEquals(Arrays.asList("5550199|5550199|1|-1|", "5550101|Ann|2|42|Mobile"),
				rows(db.fetchRecipients(id), "number", "display_name", "recipient_type", "contact_id", "label"));
		// The stored pending alarm time and the time later handed to AlarmManager must both equal
		// the message time.
		assertEquals(time.getTimeInMillis(), db.getPendingAlarmTime());
		// The numbers are offered again under Recents.
		assertEquals(Arrays.asList("5550101", "5550199"), rows(db.getRecentContacts(), "contact_number"));
		db.close();
		assertEquals(time.getTimeInMillis(),
				shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
	}

	/** Opened before the contacts were loaded, it waits for them, then adds the number as Ann. */
	@Test
	public void schedulesACallReminderAsTheMissedCallScreenOpensIt() {
		// A fake phone contacts provider holds Ann, and loadPhoneContacts copies her into the
		// database.
		PhoneContactsProvider.install().phone(42, "Ann", false, "5550101", Phone.TYPE_MOBILE);
		db.openWritable();
		db.loadPhoneContacts();
		db.close();
		// With the static list emptied and marked unloaded, the screen has to load contacts itself
		// before it can match the incoming number.
		SmsSchedulerApplicationTrial.contacts.clear();
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		// MODE 1 and TYPE 2 with INTENTNUMBER are the extras a missed-call launch carries here;
		// the title checked below shows the call-reminder variant.
		Intent intent = new Intent(app, ScheduleNewSms.class).putExtra("MODE", 1).putExtra("TYPE", 2)
				.putExtra("INTENTNUMBER", "5550101");
		ScheduleNewSms compose = Robolectric.buildActivity(ScheduleNewSms.class, intent).setup().get();
		// idle lets the contact load finish, after which the loading dialog must be closed.
		idle();
		assertFalse(compose.loadingDialog.isShowing());
		assertEquals(app.getString(R.string.schedule_sms_call), compose.getActionBar().getTitle());
		compose.messageInput.setText("Call back");
		setTime(compose, tomorrowAt(9, 0));
		done(compose);

		db.openReadable();
		assertEquals(Arrays.asList("Call back|1"), rows(db.fetchMessages(0), "message", "mode"));
		// Display name Ann and type 2 show that 5550101 was matched to her contact rather than
		// stored as a bare number.
		assertEquals(Arrays.asList("5550101|Ann|2"), rows(db.fetchRecipients(onlyId(0)), "number", "display_name", "recipient_type"));
		db.close();
	}

	/** Repeat daily every 2 days, ending after 3 times: stored as JSON and shown again on edit. */
	@Test
	public void storesTheRepeatSettingsAndReadsThemBack() {
		ScheduleNewSms compose = compose();
		compose.recipientInput.setText("5550199,");
		compose.messageInput.setText("Daily");
		setTime(compose, tomorrowAt(8, 0));
		compose.repeatTextView.performClick();
		Dialog repeat = ShadowDialog.getLatestDialog();
		((Spinner) repeat.findViewById(R.id.repeat_mode_spinner)).setSelection(3);
		// The spinner's selection listener is posted, so idle is needed before the frequency and
		// ends controls reflect the Daily mode.
		idle();
		click(repeat, R.id.repeat_frequency_number_button);
		Dialog number = ShadowDialog.getLatestDialog();
		((NumberPicker) number.findViewById(R.id.number_picker)).setValue(2);
		click(number, R.id.number_dialog_ok_button);
		click(repeat, R.id.ends_button);
		Dialog ends = ShadowDialog.getLatestDialog();
		// The After radio has to be chosen before the count button sets how many times the message
		// repeats.
		click(ends, R.id.end_after_radio);
		click(ends, R.id.end_on_repeat_frequency_button);
		number = ShadowDialog.getLatestDialog();
		((NumberPicker) number.findViewById(R.id.number_picker)).setValue(3);
		click(number, R.id.number_dialog_ok_button);
		click(ends, R.id.end_on_ok_button);
		assertEquals("After 3 Times", text(repeat, R.id.ends_button));
		click(repeat, R.id.repeat_ok_button);
		assertEquals("Daily (Every 2 Days)", compose.repeatTextView.getText().toString());
		done(compose);

		db.openReadable();
		Cursor c = db.fetchMessages(0);
		c.moveToFirst();
		// repeat_status stores the spinner position, 3, while the details go into repeat_string as
		// JSON.
		assertEquals(3, c.getInt(c.getColumnIndex("repeat_status")));
		HashMap<String, Object> stored = new JsonHelper().fromJson(c.getString(c.getColumnIndex("repeat_string")));
		c.close();
		db.close();
		// The values are cast through Number because the JSON reader may hand back any numeric
		// type; frequency 2, end mode 1 and end count 3 match the dialog choices.
		assertEquals(2, ((Number) stored.get("repeat_hash_frequency")).intValue());
		assertEquals(1, ((Number) stored.get("repeat_hash_end_mode")).intValue());
		assertEquals(3, ((Number) stored.get("repeat_hash_end_frequency")).intValue());

		EditScheduledSms edit = openFromList(R.id.home_scheduled, R.id.manage_messages_list_scheduled);
		assertEquals("Daily (Every 2 Days)", edit.repeatTextView.getText().toString());
		// idle lets the dialog finish restoring the stored settings before they are read back.
		edit.repeatTextView.performClick();
		idle();
		repeat = ShadowDialog.getLatestDialog();
		assertEquals(3, ((Spinner) repeat.findViewById(R.id.repeat_mode_spinner)).getSelectedItemPosition());
		assertEquals("2", text(repeat, R.id.repeat_frequency_number_button));
		assertEquals("After 3 Times", text(repeat, R.id.ends_button));
		// Another mode resets the ends; cancelling puts them back.
		((Spinner) repeat.findViewById(R.id.repeat_mode_spinner)).setSelection(5);
		idle();
		click(repeat, R.id.repeat_cancel_button);
		// Cancel must restore the end count of 3 in repeatSettings even though the mode change had
		// reset the ends.
		assertEquals(3, ((Number) edit.repeatSettings.get("repeat_hash_end_frequency")).intValue());
	}

	/** A scheduled message changed and saved replaces its row; a draft completed becomes scheduled. */
	@Test
	public void editsAScheduledMessageAndADraft() {
		ScheduleNewSms compose = compose();
		compose.recipientInput.setText("5550199,");
		compose.messageInput.setText("First");
		setTime(compose, tomorrowAt(10, 0));
		done(compose);
		db.openReadable();
		long first = onlyId(0);
		db.close();

		EditScheduledSms edit = openFromList(R.id.home_scheduled, R.id.manage_messages_list_scheduled);
		assertEquals("First", edit.messageInput.getText().toString());
		edit.messageInput.setText("Changed");
		// Back asks before the change is dropped; No keeps editing.
		edit.onBackPressed();
		Dialog discard = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.change_discarded), text(discard, R.id.confirmation_dialog_text));
		click(discard, R.id.confirmation_dialog_no_button);
		assertFalse(edit.isFinishing());
		Calendar later = tomorrowAt(11, 0);
		setTime(edit, later);
		done(edit);

		db.openReadable();
		long changed = onlyId(0);
		// Saving an edit leaves one scheduled row under a new id, so the old row was replaced
		// rather than updated in place.
		assertTrue(changed != first);
		assertEquals(Arrays.asList("Changed|" + later.getTimeInMillis()), rows(db.fetchMessages(0), "message", "time_millis"));
		assertEquals(Arrays.asList("5550199"), rows(db.fetchRecipients(changed), "number"));
		// The pending alarm follows the new time, 11:00 instead of 10:00.
		assertEquals(later.getTimeInMillis(), db.getPendingAlarmTime());
		db.close();

		// Discarding leaves the row as it was.
		edit = openFromList(R.id.home_scheduled, R.id.manage_messages_list_scheduled);
		edit.messageInput.setText("Not saved");
		edit.onBackPressed();
		// Yes on the discard question finishes the screen, and the row saved above stays as it
		// was.
		click(ShadowDialog.getLatestDialog(), R.id.confirmation_dialog_yes_button);
		assertTrue(edit.isFinishing());

		// A message without recipients is kept as a draft (its recipient the " " placeholder), then
		// completed from the Drafts list.
		compose = compose();
		compose.messageInput.setText("Draft");
		done(compose);
		// With text but no recipients, Done asks first; Yes stores the message as a draft with
		// status 2.
		click(ShadowDialog.getLatestDialog(), R.id.confirmation_dialog_yes_button);
		db.openReadable();
		assertEquals(Arrays.asList(" "), rows(db.fetchRecipients(onlyId(2)), "display_name"));
		db.close();
		edit = openFromList(R.id.home_drafts, R.id.manage_messages_list_draft);
		// The " " placeholder recipient is not shown as a chip, so the input shows the
		// enter_recipients hint rather than show_recipients.
		assertEquals(app.getString(R.string.enter_recipients), edit.recipientInput.getHint().toString());
		edit.recipientInput.setText("5550177,");
		setTime(edit, tomorrowAt(12, 0));
		done(edit);
		db.openReadable();
		// Once it has a recipient and a time, the saved draft leaves the drafts and joins the
		// scheduled rows.
		assertEquals(0, rows(db.fetchMessages(2), "_id").size());
		assertEquals(Arrays.asList("Changed", "Draft"), rows(db.fetchMessages(0), "message"));
		db.close();
	}

	/** A sent message rescheduled from History is stored again as a new message; History keeps it. */
	@Test
	public void reschedulesASentMessageFromHistory() {
		db.openWritable();
		// The row is timed an hour in the past (3600000 ms), then marked with status 1 so it
		// appears under History.
		long sent = db.insertScheduledMessage("Sent", "date", 1, System.currentTimeMillis() - 3600000, 0, "", 2, 0);
		db.insertRecipient(sent, "5550199", "5550199", 1, -1, "");
		db.setSmsStatus(sent, 1);
		db.close();
		EditScheduledSms edit = openFromList(R.id.home_history, R.id.manage_messages_list_history);
		Calendar time = tomorrowAt(9, 30);
		setTime(edit, time);
		done(edit);

		db.openReadable();
		// History still holds the original id, while a new scheduled row carries its text and
		// recipient at the new time.
		assertEquals(Arrays.asList(String.valueOf(sent)), rows(db.fetchMessages(1), "_id"));
		assertEquals(Arrays.asList("Sent|" + time.getTimeInMillis()), rows(db.fetchMessages(0), "message", "time_millis"));
		assertEquals(Arrays.asList("5550199"), rows(db.fetchRecipients(onlyId(0)), "number"));
		assertEquals(time.getTimeInMillis(), db.getPendingAlarmTime());
		db.close();
	}

	@Test
	public void insertsATemplateAndSavesTheMessageAsOne() {
		db.openWritable();
		db.insertTemplate("See you at 5");
		db.close();
		ScheduleNewSms compose = compose();
		compose.messageInput.setText("Hi");
		compose.findViewById(R.id.schedule_sms_templates_button).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_template_list);
		list.getAdapter().getView(0, null, list).performClick();
		// A picked template is appended after the existing text with one space between them.
		assertEquals("Hi See you at 5", compose.messageInput.getText().toString());

		// Saving a padded " Call me " and then a plain "Call me" leaves only one "Call me" row, as
		// the assertion below requires.
		compose.messageInput.setText(" Call me ");
		compose.findViewById(R.id.schedule_sms_save_template_button).performClick();
		compose.messageInput.setText("Call me");
		compose.findViewById(R.id.schedule_sms_save_template_button).performClick();
		db.openReadable();
		assertEquals(Arrays.asList("See you at 5", "Call me"), rows(db.queryTemplates(), "content"));
		db.close();
	}

	/** No recipients and no text, then no recipients, no text, a time past: each asks first. */
	@Test
	public void checksRecipientsTextAndTimeBeforeSaving() {
		ScheduleNewSms compose = compose();
		// With no recipients and no text there is nothing to save, so only an info dialog appears.
		done(compose);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.Select_Recipients), text(dialog, R.id.info_dialog_text));
		click(dialog, R.id.info_dialog_ok_button);

		compose.messageInput.setText("No one yet");
		done(compose);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.compose_no_recipients), text(dialog, R.id.confirmation_dialog_text));
		// No returns focus to the recipient input and keeps the screen open.
		click(dialog, R.id.confirmation_dialog_no_button);
		assertTrue(compose.recipientInput.hasFocus());
		assertFalse(compose.isFinishing());

		compose.recipientInput.setText("5550199,");
		// A message of only whitespace counts as no message.
		compose.messageInput.setText(" ");
		done(compose);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.compose_no_message), text(dialog, R.id.confirmation_dialog_text));
		click(dialog, R.id.confirmation_dialog_no_button);
		assertTrue(compose.messageInput.hasFocus());

		compose.messageInput.setText("Late");
		// Two days back from tomorrow is yesterday at 10:00, which makes the dialog show its
		// warning label.
		Calendar yesterday = tomorrowAt(10, 0);
		yesterday.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(View.VISIBLE, setTime(compose, yesterday));
		done(compose);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.compose_time_passed), text(dialog, R.id.confirmation_dialog_text));
		db.openReadable();
		// Nothing is stored while the past-time question is open; only Yes saves the row with that
		// past time.
		assertEquals(0, rows(db.fetchMessages(0), "_id").size());
		db.close();
		click(dialog, R.id.confirmation_dialog_yes_button);
		db.openReadable();
		assertEquals(Arrays.asList("Late|" + yesterday.getTimeInMillis()), rows(db.fetchMessages(0), "message", "time_millis"));
		db.close();
	}

	/** On an empty input the first DEL press arms, the second removes the last chip and recipient. */
	@Test
	public void backspaceTakesTwoPressesToRemoveARecipient() {
		ScheduleNewSms compose = compose();
		// Each comma-ended text adds one recipient, both to the screen's list and to the current
		// chip row.
		compose.recipientInput.setText("5550199,");
		compose.recipientInput.setText("5550188,");
		assertEquals(2, compose.recipients.size());
		assertEquals(2, compose.currentRow.recipients.size());
		// The first DEL on an empty input only arms removal, so both recipients remain.
		press(compose, KeyEvent.KEYCODE_DEL);
		assertEquals(2, compose.recipients.size());
		// The second DEL removes the last one added, 5550188, from both lists.
		press(compose, KeyEvent.KEYCODE_DEL);
		assertEquals(1, compose.recipients.size());
		assertEquals("5550199", compose.recipients.get(0).name);
		assertEquals(1, compose.currentRow.recipients.size());
	}

	/** Typing on past the row's end keeps the input on one overflow row; erasing back takes that row away. */
	@Test
	public void typingPastTheRowKeepsOneOverflowRow() {
		ScheduleNewSms compose = compose();
		idle();
		// The row count is taken after idle, so it counts the settled layout before typing starts.
		int rows = compose.recipientContainer.getChildCount();
		String text = "";
		// One digit is added at a time until an overflow row appears; the limit of 2000 ends the
		// loop if it never does, and the assert then fails.
		for (int i = 0; i < 2000 && compose.overflowRow == null; i++)
			compose.recipientInput.setText(text += "5");
		assertTrue(compose.overflowRow != null);
		for (int i = 0; i < 5; i++)
			compose.recipientInput.setText(text += "5");
		// Five more digits after the overflow must still give exactly one extra row.
		assertEquals(rows + 1, compose.recipientContainer.getChildCount());
		compose.recipientInput.setText("5");
		assertEquals(rows, compose.recipientContainer.getChildCount());
	}

	private static void press(ScheduleSmsActivity compose, int key) {
		// A down and an up event are sent as a pair, as a real key press delivers them.
		compose.recipientInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		compose.recipientInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	/** Typing part of a name suggests the contact; a tap on it adds the contact as a chip. */
	private static void suggestAnn(ScheduleSmsActivity compose) throws InterruptedException {
		compose.recipientInput.setText("An");
		SuggestionAdapter adapter = (SuggestionAdapter) compose.recipientInput.getAdapter();
		// Suggestions arrive asynchronously, so the loop polls up to 200 times, 10 ms apart with
		// idle between, until the adapter has a row.
		for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		// The tap lands on the row's primary number area, which adds the contact as a chip.
		adapter.getView(0, null, compose.recipientContainer).findViewById(R.id.primary_number_space).performClick();
	}

	/** The recipients dialog: a swipe removes one, undo puts it back in place, confirm keeps the rest. */
	@Test
	public void recipientsDialogRemovesWithUndo() throws InterruptedException {
		ScheduleNewSms compose = compose();
		compose.recipientInput.setText("5550199,");
		suggestAnn(compose);
		assertEquals(2, compose.currentRow.recipients.size());
		assertEquals(View.VISIBLE, compose.recipientsDetailButton.getVisibility());
		compose.recipientsDetailButton.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.recipients_detail_list);
		assertEquals(2, list.getAdapter().getCount());

		// Swiping row 0 removes 5550199 and shows the undo message naming it.
		swipe(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Deleted '5550199'", undoText());
		undo();
		// Undo must put the recipient back at its old index 0, not at the end.
		assertEquals("5550199", compose.detailRecipients.get(0).name);
		assertEquals(2, list.getAdapter().getCount());

		swipe(list, 0);
		// Confirm applies the removal, so only Ann is left on the screen.
		click(dialog, R.id.confirm_button);
		assertEquals(1, compose.recipients.size());
		assertEquals("Ann", compose.recipients.get(0).name);
	}
}
