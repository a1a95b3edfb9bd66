/*
 * Tests the CSV screens opened from Home's menu. Import/Export's radios show an upgrade dialog in
 * this build, so its ExportTask and ImportTask are run directly. Upload/Download reads and writes
 * CSV files in a folder under the emulated external storage. Messages are seeded through
 * SmsDatabase with schedule(), and scheduled() reads each back as one line with its recipients, so
 * a round trip compares exact text. After a job, armedAlarm and scheduledId check that the
 * AlarmManager alarm sends SMSHandleReceiver the next scheduled message.
 */
package com.sybenix.sms_scheduler.activities.import_export;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.installBrowser;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.upload.UploadDownloadFragment;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler.utils.JsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * The CSV jobs: Import/Export (the free build's upgrade prompt, and export and import run behind
 * it as the confirm listeners start them) and Upload/Download, from Home, with the files in the
 * host's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvJobsTest {

	private Application app;
	private SmsDatabase db;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Each helper opens and closes db itself, so no connection stays open between test steps.
		db = new SmsDatabase(app);
	}

	/** Opens a screen from Home's menu: its fragment. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T screen(int item) {
		// The menu item puts its fragment in content_frame; with the unchecked cast, a wrong type
		// fails with ClassCastException at the caller's assignment.
		return (T) open(item).getFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static File folder(String suffix) {
		// Import/Export files live under the Ulka suffix and Upload/Download files under Zentra,
		// as the tests below expect.
		return new File(Environment.getExternalStorageDirectory(), "SMSSchedulerFree" + suffix);
	}

	private static File writeFile(File file, String... lines) throws IOException {
		// Parent folders are made first, so a test can write into a folder the app has not created
		// yet; every line, the last too, ends with a newline.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		for (String line : lines)
			writer.write(line + "\n");
		writer.close();
		return file;
	}

	private static Recipient recipient(int type, String name, long contactId, String number, String label) {
		Recipient r = new Recipient(-1, type, name, contactId, -1, 0, 0, number, label);
		// Each recipient gets one group id and one group type, both -1, before insertRecipients
		// stores it.
		r.groupIds.add(-1L);
		r.groupTypes.add(-1);
		return r;
	}

	private long schedule(String message, long time, int repeatStatus, String repeatString, Recipient... recipients) {
		db.openWritable();
		// The date column becomes "date of " plus the message, e.g. "date of Hello"; the other
		// fixed arguments are the same for every job.
		long id = db.insertScheduledMessage(message, "date of " + message, 1, time, repeatStatus, repeatString, 2, 0);
		ArrayList<Recipient> list = new ArrayList<Recipient>(List.of(recipients));
		db.insertRecipients(id, list);
		db.close();
		return id;
	}

	/** Each scheduled message as "message|date|time_millis|repeat_status|repeat_string|mode" with its recipients. */
	private List<String> scheduled() {
		List<String> rows = new ArrayList<String>();
		db.openWritable();
		// Rows come in fetchMessages(0) order, and tests compare whole lists, so that order is
		// part of what they check.
		Cursor c = db.fetchMessages(0);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (String column : new String[] { "message", "date", "time_millis", "repeat_status", "repeat_string", "mode" })
				row.append(c.getString(c.getColumnIndex(column))).append('|');
			Cursor r = db.fetchRecipients(c.getLong(c.getColumnIndex("_id")));
			// Each recipient adds " [number name type]"; an empty display name leaves two spaces,
			// as in [5551234  1].
			while (r.moveToNext())
				row.append(" [").append(r.getString(r.getColumnIndex("number"))).append(' ')
						.append(r.getString(r.getColumnIndex("display_name"))).append(' ')
						.append(r.getInt(r.getColumnIndex("recipient_type"))).append(']');
			r.close();
			rows.add(row.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	private void deleteAllScheduled() {
		db.openWritable();
		Cursor c = db.fetchMessages(0);
		while (c.moveToNext())
			db.deleteSms(c.getLong(c.getColumnIndex("_id")), app);
		c.close();
		db.close();
	}

	/** The one armed alarm: its time, and the message id it carries to SMSHandleReceiver. */
	private long[] armedAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// The alarm's saved intent must target SMSHandleReceiver and its type must be RTC_WAKEUP
		// before the time and id are returned.
		assertEquals(SMSHandleReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		return new long[] { alarm.triggerAtTime, intent.getLongExtra("SMS_ID", -1) };
	}

	private long scheduledId(long time) {
		db.openWritable();
		// Checks that the next scheduled message has the given time before returning its id, so a
		// wrong order fails here, not in the id comparison.
		Cursor c = db.getNextScheduledSms();
		c.moveToFirst();
		assertEquals(time, c.getLong(c.getColumnIndex("time_millis")));
		long id = c.getLong(c.getColumnIndex("_id"));
		c.close();
		db.close();
		return id;
	}

	// ---- Import / Export -------------------------------------------------------------------

	@Test
	public void freeBuildImportOrExportShowsTheUpgradeDialog() throws Exception {
		// A browser is installed so the upgrade button's VIEW intent can be resolved.
		installBrowser();
		schedule("Hello", System.currentTimeMillis() + 3600000L, 0, "");
		ImportExportFragment fragment = screen(R.id.home_import_export);

		// Ticking import does not stick: both radios end up unticked and the upgrade dialog shows
		// instead.
		fragment.importRadio.setChecked(true);
		assertFalse(fragment.importRadio.isChecked() || fragment.exportRadio.isChecked());
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.DEFAULT_TEXT_TITLE_PRO), shadowOf(upgrade).getTitle().toString());
		// The positive button starts a VIEW intent for the app's store page.
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler"), started.getData());

		fragment.exportRadio.setChecked(true);
		assertFalse(fragment.importRadio.isChecked() || fragment.exportRadio.isChecked());
		upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(upgrade.isShowing());
		// Negative only closes the dialog; no export file appears in the Ulka folder.
		upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(upgrade.isShowing());
		assertFalse(new File(folder("Ulka"), fragment.csvFileName).exists());
	}

	@Test
	public void exportedMessagesImportBackIntoAFreshDatabaseAndArmTheAlarm() throws IOException {
		long now = System.currentTimeMillis();
		HashMap<String, Object> repeat = new HashMap<String, Object>();
		repeat.put("repeat_hash_frequency", 2);
		repeat.put("repeat_hash_end_mode", 0);
		String repeatString = new JsonHelper().toJson(repeat);
		// The comma and quotes in the text check that export quotes fields and import reads them
		// back whole.
		schedule("Lunch, at \"noon\"", now + 3600000L, 0, "",
				recipient(2, "Anna", 7, "5551234", "Mobile"), recipient(1, "", -1, "5559876", ""));
		// A repeating job's settings travel as JSON from JsonHelper in repeat_string.
		schedule("Weekly call", now + 7200000L, 1, repeatString, recipient(1, "", -1, "5550000", ""));
		// The last job has no recipients.
		schedule("Note to self", now + 9000000L, 0, "");
		List<String> before = scheduled();
		ImportExportFragment fragment = screen(R.id.home_import_export);

		// Run directly, as the confirm listener would start it.
		new ExportTask(fragment).execute(new String[0]);
		idle();
		assertEquals(app.getString(R.string.Export_Success), ShadowToast.getTextOfLatestToast());
		File file = new File(folder("Ulka"), "SmsImportExport.csv");
		assertTrue(Files.readAllLines(file.toPath()).get(0).startsWith("\"_id\""));

		// Import then starts from an empty table, so every row afterwards came from the file.
		deleteAllScheduled();
		assertTrue(scheduled().isEmpty());
		new ImportTask(fragment).execute(new String[0]);
		idle();

		// Equal lines mean message, date, time, repeat fields, mode and every recipient came back
		// unchanged.
		assertEquals(before, scheduled());
		// The toast begins with the imported count, 3, then both success texts.
		assertEquals("3 " + app.getString(R.string.Import_Success_partly) + "; " + app.getString(R.string.Import_Success),
				ShadowToast.getTextOfLatestToast());
		// The alarm is set for the earliest of the three, now + 1 h, and carries that message's
		// id.
		long[] alarm = armedAlarm();
		assertEquals(now + 3600000L, alarm[0]);
		assertEquals(scheduledId(now + 3600000L), alarm[1]);
		db.openWritable();
		assertEquals(now + 3600000L, db.getPendingAlarmTime());
		db.close();
		// The import radio is reset after the job.
		assertFalse(fragment.importRadio.isChecked());
	}

	@Test
	public void importReportsAMissingFileAndAShortRow() throws IOException {
		ImportExportFragment fragment = screen(R.id.home_import_export);

		// With no file yet, import names the file it looked for.
		new ImportTask(fragment).execute(new String[0]);
		idle();
		assertEquals(app.getString(R.string.Import_Failed_FileNotFound) + " SmsImportExport.csv", ShadowToast.getTextOfLatestToast());

		long time = System.currentTimeMillis() + 3600000L;
		writeFile(new File(folder("Ulka"), "SmsImportExport.csv"),
				"_id,mode,message,date,time_millis,msg_parts,status,repeat_status,repeat_string,type",
				"1,0,First,today," + time + ",1,0,0,,2,",
				"recipient_id,sms_id,number,label,contact_id,sent,deliver,sent_milis,deliver_milis,operated,display_name,recipient_type,pi_number",
				"1,1,5551234,,-1,0,0,0,0,0,,1,0",
				"_id,mode,message,date,time_millis,msg_parts,status,repeat_status,repeat_string,type",
				"2,0,Cut short");
		new ImportTask(fragment).execute(new String[0]);
		idle();

		assertEquals("1 " + app.getString(R.string.Import_Success_partly) + "; "
				+ app.getString(R.string.Import_Failed_with_line_no) + " 6", ShadowToast.getTextOfLatestToast());
		// Only First is stored, with its recipient: number 5551234, empty name, type 1.
		assertEquals(List.of("First|today|" + time + "|0||0| [5551234  1]"), scheduled());
	}

	// ---- Upload / Download -----------------------------------------------------------------

	/** Picks the file from the upload dialog's list, which starts the upload. */
	private static void upload(UploadDownloadFragment fragment, String fileName) {
		((android.widget.RadioButton) fragment.getView().findViewById(R.id.upload_radio)).setChecked(true);
		// The upload radio opens a dialog listing the folder's files; the row whose File has the
		// wanted name is clicked, and idle() lets the upload finish.
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.matches_list);
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (((File) files.getAdapter().getItem(i)).getName().equals(fileName))
				files.getAdapter().getView(i, null, files).performClick();
		idle();
	}

	/**
	 * An upload file must start with this header; wrong.csv below differs only in its first column
	 * name.
	 */
	private static final String HEADER = "Phone Number,Name,Time,Date,Message,SMS";

	@Test
	public void downloadWritesTheFreeBuildsSampleFile() throws IOException {
		UploadDownloadFragment fragment = screen(R.id.home_upload_download);
		((android.widget.RadioButton) fragment.getView().findViewById(R.id.download_radio)).setChecked(true);
		// Ticking Download writes the template at once.
		idle();

		File sample = new File(folder("Zentra"), "Template.csv");
		// The template holds only the header line, with each field quoted.
		assertEquals(List.of("\"Phone Number\",\"Name\",\"Time\",\"Date\",\"Message\",\"SMS\""), Files.readAllLines(sample.toPath()));
		assertEquals(app.getString(R.string.Download_Success) + " " + sample.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertFalse(((android.widget.RadioButton) fragment.getView().findViewById(R.id.download_radio)).isChecked());
	}

	@Test
	public void uploadSchedulesTheValidRowsWithTheirRecipients() throws IOException {
		Contact anna = new Contact();
		anna.id = 7;
		anna.name = "Anna";
		// Matched through its number; the contact's normalized number (note) is empty.
		anna.recipients.add(new LabeledValue(7, "5551234567", "Mobile"));
		// Anna goes straight into the contact cache, so an uploaded number can match her.
		SmsSchedulerApplicationTrial.contacts.add(anna);
		// The rows in order: Anna; Bob with a dashed number and 24-hour time; Carl with lower-case
		// sms; Dan dated 2001; Eve with the time "noon".
		writeFile(new File(folder("Zentra"), "jobs.csv"),
				HEADER,
				"5551234567,Anna,10:30 AM,12/30/2030,Happy birthday,SMS",
				"555-9876,Bob,14:30,12/31/2030,See you,SMS",
				"5550000,Carl,8:00 PM,12/31/2030,Late one,sms",
				"5551111,Dan,10:00,01/01/2001,Too late,SMS",
				"5552222,Eve,noon,12/31/2030,Bad time,SMS");
		writeFile(new File(folder("Zentra"), "notes.txt"), "not a csv");
		UploadDownloadFragment fragment = screen(R.id.home_upload_download);

		fragment.getView().findViewById(R.id.upload_radio).performClick();
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.matches_list);
		// notes.txt is not offered, so the list has one file.
		assertEquals(1, files.getAdapter().getCount());
		files.getAdapter().getView(0, null, files).performClick();
		idle();

		// Three rows, Anna, Bob and Carl, are scheduled; Dan and Eve are not.
		List<String> rows = scheduled();
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("Happy birthday|"));
		// Anna's number matches the cached contact, so she is stored under her name with type 2.
		assertTrue(rows.get(0), rows.get(0).endsWith("|0| [5551234567 Anna 2]"));
		// Bob matches no contact, so his number stands as the display name with type 1, and the
		// name Bob from the file is not kept.
		assertTrue(rows.get(1), rows.get(1).endsWith("|0| [555-9876 555-9876 1]"));
		assertTrue(rows.get(2), rows.get(2).startsWith("Late one|"));
		assertEquals(app.getString(R.string.title_scheduled) + " 3 SMS Error on Line  6 jobs.csv", ShadowToast.getTextOfLatestToast());
		// The alarm is set for the earliest job, Anna's 30 Dec 2030 at 10:30 local time.
		long first = new GregorianCalendar(2030, Calendar.DECEMBER, 30, 10, 30).getTimeInMillis();
		assertEquals(first, armedAlarm()[0]);
		assertEquals(scheduledId(first), armedAlarm()[1]);
	}

	/** Storage that cannot be used (its folder cannot be made or listed): upload offers no file. */
	@Test
	public void uploadWithoutStorageOffersNoFile() throws IOException {
		// A plain file is made where the new storage root's parent should be, so nothing under
		// that root can be created or listed.
		File blocked = writeFile(new File(Environment.getExternalStorageDirectory(), "not-a-folder"), "");
		ShadowEnvironment.setExternalStorageDirectory(new File(blocked, "storage").toPath());
		UploadDownloadFragment fragment = screen(R.id.home_upload_download);

		fragment.getView().findViewById(R.id.upload_radio).performClick();
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.matches_list);
		// The upload dialog still opens, with an empty list.
		assertEquals(0, files.getAdapter().getCount());
	}

	@Test
	public void uploadRefusesAWrongHeaderAndCallsInTheFreeBuild() throws IOException {
		// The first column is Number, not Phone Number, so the whole file is refused.
		writeFile(new File(folder("Zentra"), "wrong.csv"),
				"Number,Name,Time,Date,Message,SMS",
				"5551234,Anna,10:30 AM,12/30/2030,Hi,SMS");
		writeFile(new File(folder("Zentra"), "calls.csv"),
				HEADER,
				"5551234,Anna,10:30 AM,12/30/2030,Ring,Call",
				"5551234,Anna,11:30 AM,12/30/2030,Both,\"SMS, Call\"");
		UploadDownloadFragment fragment = screen(R.id.home_upload_download);

		upload(fragment, "wrong.csv");
		assertEquals(app.getString(R.string.Upload_Failed_FileIncorrect) + " wrong.csv", ShadowToast.getTextOfLatestToast());
		assertTrue(scheduled().isEmpty());

		upload(fragment, "calls.csv");
		assertEquals(app.getString(R.string.Upload_Error_Call_Not_Allowed), ShadowToast.getTextOfLatestToast());
		// showedToast also searches earlier toasts, which is why it finds the summary here.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.title_scheduled) + " 1 SMS Error on Line  2 3 calls.csv"));
		// Only the SMS half of "SMS, Call" is scheduled.
		List<String> rows = scheduled();
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("Both|") && rows.get(0).contains("|0| ["));
	}

	@Test
	public void uploadAcceptsEachTimeAndDateFormat() throws IOException {
		// Five ways to write 21:15: 12-hour with and without a leading zero or a space, and
		// 24-hour.
		String[] times = { "09:15 PM", "9:15 PM", "09:15PM", "9:15PM", "21:15" };
		// Eight ways to write 31 December 2030: numeric, short or long month names, two- or
		// four-digit years, with or without the weekday.
		String[] dates = { "12-31-2030", "12/31/30", "12/31/2030", "31 Dec 2030", "31-Dec-30", "31-Dec-2030",
				"December 31, 2030", "Tuesday, December 31, 2030" };
		List<String> lines = new ArrayList<String>(List.of(HEADER));
		for (String time : times)
			lines.add("5551234,Anna," + time + ",\"12/31/2030\",At " + time + ",SMS");
		// Dates and messages are quoted because some of them contain commas.
		for (String date : dates)
			lines.add("5551234,Anna,21:15,\"" + date + "\",\"On " + date + "\",SMS");
		writeFile(new File(folder("Zentra"), "formats.csv"), lines.toArray(new String[0]));

		upload(screen(R.id.home_upload_download), "formats.csv");

		// Every row must resolve to one instant, 31 Dec 2030 21:15 local time, so 5 + 8 = 13 rows
		// share a single time_millis.
		long expected = new GregorianCalendar(2030, Calendar.DECEMBER, 31, 21, 15).getTimeInMillis();
		List<String> rows = scheduled();
		assertEquals(times.length + dates.length, rows.size());
		// Field 2 of each scheduled() line is time_millis.
		for (String row : rows)
			assertEquals(row, expected, Long.parseLong(row.split("\\|")[2]));
	}
}
