/*
 * Imports scheduled SMS messages and calls from a CSV file, off the UI thread, into the app
 * database, and then arms a single wake-up alarm for the earliest pending message. onPreExecute
 * shows a wait dialog, doInBackground runs parseFile, and onPostExecute hands its result to
 * showResult, which builds a toast from the counters and error list that parseFile filled.
 * parseFile skips rows until it meets a matching header row, then turns each later six-field row
 * into one recipient and one or two scheduled records. scheduleSms cancels any alarm recorded as
 * pending before saving and setting a new one.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;
import com.sybenix.sms_scheduler.utils.DebugLog;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * CSV SMS upload task
 */
public class SmsFileUploadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Source of the activity, string resources, the database helper, the phone-number sanitizer
     * and the upload radio button; every method reaches the platform through it.
     */
    final UploadDownloadFragment fragment;
    /**
     * Set by parseFile once a valid header row is read and never cleared; showResult reads it to
     * tell a wrongly formatted file from a failure after the header.
     */
    private boolean headerFound = false;
    /**
     * Cleared only in the free build when a row asks for a call; it triggers an extra
     * toast.
     */
    private boolean callAllowed = true;
    private File file = null;
    /**
     * Incremented once per inserted SMS record, so one row whose type column reads "SMS, Call"
     * adds one here and one to callCount.
     */
    private int smsCount = 0;
    private int callCount = 0;
    /**
     * CSV record numbers of rejected rows in reading order; a row with two bad type entries is
     * added twice.
     */
    private ArrayList<Integer> errorLines = new ArrayList<Integer>();
    /**
     * Created in onPreExecute and cancelled in showResult, both on the UI thread.
     */
    private Dialog progressDialog;

    /**
     * The file is read only later in parseFile, so it need not exist when the task is built.
     */
    public SmsFileUploadTask(UploadDownloadFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    /**
     * schedule sms including next actual message
     *
     * @param smsId
     */
    private void scheduleSms(long smsId, long timeMillis, String message) {
        // Only one alarm is kept: the one recorded by getPendingAlarm is cancelled first, then a
        // new PendingIntent is built for smsId and stored through savePendingAlarm.
        AlarmManager m = (AlarmManager) fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
        // The pending-alarm row supplies the request code (pi_number) needed to rebuild the
        // PendingIntent that was registered earlier.
        Cursor c = fragment.database.getPendingAlarm();
        PendingIntent pendingIntent;
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), SMSHandleReceiver.class);
        intent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
        // clean up existing alarm
        if (c != null && c.moveToFirst()) {
            // A stored time of zero or less means no live alarm, so nothing is cancelled.
            if (c.getLong(c.getColumnIndex("time")) > 0) {
                intent.putExtra("ID", -1);
                intent.putExtra("NUMBER", " ");
                intent.putExtra("MESSAGE", " ");
                // PendingIntent matching ignores extras, so the placeholder ID, NUMBER and MESSAGE
                // values do not matter; the action, receiver class and the stored request code are
                // what make this equal to the registered intent.
                pendingIntent = PendingIntent.getBroadcast(fragment.getActivity()
                                .getApplicationContext(), (int) c.getLong(c
                                .getColumnIndex("pi_number")), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Cancelling both the alarm and the PendingIntent stops the old broadcast and
                // drops the token itself.
                m.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
        if (c != null) {
            c.close();
        }

        // set up our new alarm
        intent.putExtra("SMS_ID", smsId);
        // convert ArrayList to array
        ArrayList<Long> recipientIds = fragment.database.getRecipientIds(smsId);
        // The receiver gets recipient ids as a primitive long array, so the boxed list is copied
        // element by element; an SMS with no recipients yields an empty array.
        long[] rIds = new long[recipientIds.size()];
        for (int i = 0; i < recipientIds.size(); i++) {
            rIds[i] = recipientIds.get(i);
        }
        intent.putExtra("RECIPIENT_IDS", rIds);

        intent.putExtra("MESSAGE", message);

        // A random request code keeps this PendingIntent separate from others sharing the same
        // action; it is saved with the alarm so the cleanup block above can rebuild it later.
        int rand = (new Random()).nextInt();
        pendingIntent = PendingIntent.getBroadcast(fragment.getActivity()
                        .getApplicationContext(), rand, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The same intent object is reused, so the ID and NUMBER placeholders added during cleanup
        // are still in its extras; only MESSAGE is overwritten.
        fragment.database.savePendingAlarm(smsId,
                rand, rIds, timeMillis);

        // schedule
        AlarmScheduler.setAlarm(m, AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }

    /**
     * Reads every CSV record, inserts scheduled records for valid rows after the header, updates
     * the pending alarm, and returns true only when a header was found and no read error stopped
     * the loop.
     */
    protected Boolean parseFile(String... params) {
        try {
            // A missing file throws FileNotFoundException here, which the outer catch turns into
            // false while headerFound is still false.
            CSVReader csvReader = new CSVReader(new FileReader(file));
            String[] row = null;
            // Counts every record returned by readNext, including the header and rows before it,
            // so the numbers in errorLines match the record order in the file.
            int lineNumber = 0;
            String number;
            String name;
            String time;
            String date;
            String message;
            SimpleDateFormat[] timeFormats;
            SimpleDateFormat dateTimeStringFormat;
            SimpleDateFormat[] dateFormats;
            // Shared across rows but holds at most one recipient at a time; it is cleared at the
            // end of each processed row so the next row starts empty.
            ArrayList<Recipient> foundRecipients = new ArrayList<Recipient>();
            SmsManager smsManager = SmsManager.getDefault();

            // run all inserts inside a single transaction
            fragment.database.beginTransaction();
            // Runs until readNext returns null at end of file or an IOException returns early.
            while (true) {
                try {
                    row = csvReader.readNext();
                    if (row != null) {
                        // row = number,name,time,date,message,type
                        lineNumber++;

                        // check that there are 6 fields and the content of first five is correct
                        if (row.length == 6
                                && row[0].equalsIgnoreCase(fragment.getString(R.string.PhoneNumberTitle))
                                && row[1].equalsIgnoreCase(fragment.getString(R.string.NameTitle))
                                && row[2].equalsIgnoreCase(fragment.getString(R.string.TimeTitle))
                                && row[3].equalsIgnoreCase(fragment.getString(R.string.DateTitle))
                                && row[4].equalsIgnoreCase(fragment.getString(R.string.MessageTitle))) {
                            // The sixth header cell must match the combined SMS/Call title in the
                            // paid build and the SMS-only title in the free build; with any other
                            // value the row is still skipped, but headerFound stays false.
                            if ((!fragment.getString(R.string.app_name).equals("SMS Scheduler Free") && row[5].equalsIgnoreCase(fragment.getString(R.string.SMSCallTitle)))
                                    || (fragment.getString(R.string.app_name).equals("SMS Scheduler Free") && row[5].equalsIgnoreCase(fragment.getString(R.string.SMSTitle)))) {
                                headerFound = true;
                            }
                            // Header-shaped rows never become messages, even when the sixth cell
                            // fails the check, and they are not counted as errors.
                            continue;
                        }
                        // make sure that header row is already located
                        if (!headerFound) {
                            // Rows before the header, including short or malformed ones, are
                            // skipped silently and never reported.
                            continue;
                        }
                        // After the header, any row with more or fewer than six cells is reported
                        // as an error.
                        if (row.length != 6) {
                            errorLines.add(lineNumber);
                            DebugLog.log("ACME..UploadDownloadFragment....not all fields present...line num=" + lineNumber);
                            continue;
                        }

                        number = row[0];
                        name = row[1];
                        time = row[2];
                        date = row[3];
                        message = row[4];
                        // error and message logging
                        if (number == null || name == null || time == null
                                || date == null || message == null
                                || number.length() == 0 || name.length() == 0
                                || time.length() == 0 || date.length() == 0
                                || message.length() == 0) {
                            // Only the first five cells are checked here; an empty type cell is
                            // caught later when it matches neither SMS nor Call.
                            errorLines.add(lineNumber);
                            DebugLog.log("ACME..UploadDownloadFragment....empty field...line num=" + lineNumber);
                        } else {
                            DebugLog.log("ACME..UploadDownloadFragment...   number=" + number
                                    + "   name=" + name + "  time="
                                    + time + "  date=" + date
                                    + "    message=" + message);
                            ArrayList<Recipient> timelistsOfRecipients = new ArrayList<Recipient>();
                            // populate date
                            GregorianCalendar gc = new GregorianCalendar();
                            // The system 12/24-hour setting decides only how the stored display
                            // string is formatted, not how the CSV time is parsed.
                            boolean b24SystemFormat = DateFormat.is24HourFormat(fragment.getActivity());
                            if (b24SystemFormat) {
                                dateTimeStringFormat = new SimpleDateFormat(
                                        "EEE HH:mm, dd MMM yyyy");
                            } else {
                                dateTimeStringFormat = new SimpleDateFormat(
                                        "EEE hh:mm aa, dd MMM yyyy");
                            }

                            // Formats are tried in this order and the first that parses wins, so
                            // 12-hour forms with an AM/PM marker are tried before plain 24-hour
                            // ones; for example "14:30" fails the four "aa" patterns and is read
                            // by "HH:mm".
                            timeFormats = new SimpleDateFormat[]{new SimpleDateFormat(
                                    "hh:mm aa"), new SimpleDateFormat("h:mm aa"),
                                    new SimpleDateFormat("hh:mmaa"),
                                    new SimpleDateFormat("h:mmaa"),
                                    new SimpleDateFormat("HH:mm"),
                                    new SimpleDateFormat("H:mm")};

                            // Month-first numeric forms come before day-first text forms, so an
                            // ambiguous numeric date is always read month first.
                            dateFormats = new SimpleDateFormat[]{
                                    new SimpleDateFormat("MM-dd-yyyy"),
                                    new SimpleDateFormat("MM/dd/yy"),
                                    new SimpleDateFormat("M/dd/yyyy"),
                                    new SimpleDateFormat("M/dd/yy"),
                                    new SimpleDateFormat("MM/dd/yyyy"),
                                    new SimpleDateFormat("dd MMM yyyy"),
                                    new SimpleDateFormat("dd-MMM-yy"),
                                    new SimpleDateFormat("dd-MMM-yyyy"),
                                    new SimpleDateFormat("MMMM dd, yyyy"),
                                    new SimpleDateFormat("EEEE, MMMM dd, yyyy")};
                            // read time and convert to milliseconds
                            boolean parsedTime = false;
                            Date dtm_time = new Date();
                            // If no format parses, dtm_time stays the current time but parsedTime
                            // stays false, so the row is rejected below.
                            for (SimpleDateFormat sdf : timeFormats) {
                                try {
                                    dtm_time = sdf.parse(time);

                                    // Setting the calendar from the parsed time also sets a date
                                    // from the default epoch day; the date loop then overwrites
                                    // day, month and year, leaving the hour and minute from here.
                                    gc.setTime(dtm_time);
                                    DebugLog.log("ACME..UploadDownloadFragment... time=" + time
                                            + " line num=" + lineNumber + "  Time String="
                                            + sdf.format(gc.getTime()));
                                    parsedTime = true; // mark as parsed for error tracking
                                    break;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            boolean parsedDate = false;
                            Date dtm_date = new Date();
                            // The first matching format wins, as with the time; the calendar is
                            // changed only when a parse succeeds.
                            for (SimpleDateFormat sdf : dateFormats) {
                                try {
                                    dtm_date = sdf.parse(date);
                                    // Date.getMonth is zero-based and getYear counts from 1900,
                                    // hence the +1900; for "MM-dd-yyyy" a March value gives month
                                    // index 2, which is exactly what Calendar.MONTH expects.
                                    int dayOfTheMonth = dtm_date.getDate();
                                    gc.set(Calendar.DAY_OF_MONTH, dayOfTheMonth);
                                    gc.set(Calendar.MONTH, dtm_date.getMonth());
                                    gc.set(Calendar.YEAR, dtm_date.getYear()
                                            + 1900);
                                    // Only when both flags are true is the combined calendar time
                                    // used.
                                    parsedDate = true; // mark as parsed for error tracking
                                    break;
                                } catch (ParseException e) {
                                    // try the next format
                                }
                            }

                            // If date is good and time parse
                            if (parsedDate && parsedTime) {
                                // do not permit scheduling with time and date
                                // already passed
                                if (gc.getTimeInMillis() < System
                                        .currentTimeMillis()) {
                                    // Rows already in the past are skipped without being added to
                                    // errorLines, so they show up only in the log.
                                    DebugLog.log("ACME..UploadDownloadFragment....Time is passed already, skipping the row..., time=" + time + "   date=" + date + "   line num=" + lineNumber + "  DateString=" + dateTimeStringFormat.format(gc.getTime()));
                                    continue;
                                }
                                // override recipient if can
                                String modNumber = fragment.sanitizePhoneNumber(number);
                                DebugLog.log("ACME..UploadDownloadFragment.input number=" + number + "   mod Number=" + modNumber + "    length=" + modNumber.length());
                                // A number that sanitizes to nothing is likewise skipped without
                                // an error entry.
                                if (modNumber == null || modNumber.length() == 0) {
                                    continue;
                                }
                                // Now we need to check whether related recipient exists in the contacts list
                                boolean recipientFound = false;
                                int recipientsInCv = 0;
                                int contact = 0;
                                int number_num = 0;
                                // Linear search over all cached contacts and their numbers; the
                                // first number that contains the sanitized CSV number wins, so
                                // contact order decides which contact is matched.
                                while (contact < SmsSchedulerApplicationTrial.contacts.size()) {
                                    for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.get(contact).recipients.size(); i++) {
                                        String modNormalizedContactNumber = SmsSchedulerApplicationTrial.contacts.get(contact).recipients.get(i).number;
                                        String modContactNumber = fragment.sanitizePhoneNumber(SmsSchedulerApplicationTrial.contacts.get(contact).recipients.get(i).normalizedNumber);

                                        // A match is a substring test against either the sanitized
                                        // normalizedNumber or the raw number field; for example a
                                        // sanitized input "1234" matches a stored "+991234", and
                                        // also any longer number that contains those digits.
                                        if (!((modContactNumber != null && modContactNumber.length() != 0 && modContactNumber.contains(modNumber)) ||
                                                (modNormalizedContactNumber != null && modNormalizedContactNumber.length() != 0 && modNormalizedContactNumber.contains(modNumber)))) {
                                            continue;
                                        }
                                        DebugLog.log("ACME..UploadDownloadFragment   modNormalizedContactNumber=" + modNormalizedContactNumber
                                                + "   length=" + (modNormalizedContactNumber == null ? 0 : modNormalizedContactNumber.length()));
                                        DebugLog.log("ACME....UploadDownloadFragment   .modContactNumber=" + modContactNumber + "    length=" + (modContactNumber == null ? 0 : modContactNumber.length()));

                                        recipientFound = true;
                                        // Only the contact index and number index are kept; the
                                        // inner break ends the number loop and the check below
                                        // ends the contact loop.
                                        recipientsInCv = contact;
                                        number_num = i;
                                        break;
                                    }

                                    if (recipientFound) {
                                        break;
                                    }
                                    contact++;
                                }
                                if (recipientFound) {
                                    // A matched contact supplies the name, contact id, stored
                                    // number and number type; the groupIds and groupTypes lists
                                    // get a single -1 entry.
                                    Recipient r = new Recipient(-1L, 2,
                                            SmsSchedulerApplicationTrial.contacts.get(recipientsInCv).name,
                                            SmsSchedulerApplicationTrial.contacts.get(recipientsInCv).id,
                                            -1L, 0, 0, SmsSchedulerApplicationTrial.contacts.get(recipientsInCv).recipients.get(number_num).number,
                                            SmsSchedulerApplicationTrial.contacts.get(recipientsInCv).recipients.get(number_num).type);
                                    // we will use it as invalid value
                                    r.groupIds.add(-1L);
                                    r.groupTypes.add(-1);
                                    foundRecipients.add(r);
                                } else {
                                    // With no matching contact, the raw CSV number (not the
                                    // sanitized one) fills both the name and number slots, with -1
                                    // as the contact id and an empty type.
                                    Recipient ur = new Recipient(-1L, 1, number, -1L,
                                            -1L, 0, 0, number, "");
                                    ur.groupIds.add(-1L);
                                    ur.groupTypes.add(-1);
                                    foundRecipients.add(ur);
                                }

                                // Insert message into the database
                                // Store date in unified format
                                String dateString = dateTimeStringFormat
                                        .format(gc.getTime());
                                // dateString is the display form stored with the message, while
                                // gc.getTimeInMillis() below is the value that the alarm and the
                                // next-message query use.
                                DebugLog.log("ACME..UploadDownloadFragment... time=" + time
                                        + "   date=" + date + "   line num="
                                        + lineNumber + "  DateString="
                                        + dateString);


                                // The row is known to have six cells at this point, so this check
                                // decides nothing beyond row[5] being non-null.
                                if (row.length == 6 && row[5] != null) {
                                    String split_row[] = null;
                                    // Splits on commas with any surrounding whitespace, so "SMS ,
                                    // Call" gives two entries, each inserted with the same recipients
                                    // (a call only outside the free build). A repeated entry such as "SMS,SMS" inserts
                                    // twice.
                                    split_row = row[5].split("\\s*,\\s*"); //delete whitespace
                                    // One type entry creates one record; the free build turns a
                                    // Call entry into an error line and clears callAllowed.
                                    if (split_row.length == 1) {
                                        if (split_row[0].equalsIgnoreCase(fragment.getString(R.string.SMS))) {
                                            // For SMS the part count stored is how many pieces
                                            // SmsManager would split the text into; a call always
                                            // stores 1.
                                            ArrayList<String> messages = smsManager.divideMessage(message);
                                            long sms_id = fragment.database.insertScheduledMessage(message, dateString, messages.size(), gc.getTimeInMillis(), 0, "", 2, 0);
                                            fragment.database.insertRecipients(sms_id, foundRecipients);
                                            smsCount++;
                                        } else if (!fragment.getString(R.string.app_name).equals("SMS Scheduler Free") && split_row[0].equalsIgnoreCase(fragment.getString(R.string.Call))) {
                                            // Calls use the same insert with a count of 1 and a
                                            // final argument of 1 instead of 0, which is the only
                                            // difference from an SMS record in these calls.
                                            long sms_id = fragment.database.insertScheduledMessage(message, dateString, 1, gc.getTimeInMillis(), 0, "", 2, 1);
                                            fragment.database.insertRecipients(sms_id, foundRecipients);
                                            callCount++;
                                        } else if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free")) {
                                            // In the free build any entry other than SMS reaches
                                            // this branch, and both outcomes report the line.
                                            if (split_row[0].equalsIgnoreCase(fragment.getString(R.string.Call))) {
                                                callAllowed = false;
                                                DebugLog.log("ACME...UploadDownloadFragment...CALL NOT ALLOWED WITH FREE VERSION");
                                                // Add the row to error lines to be overcome by the user
                                                errorLines.add(lineNumber);
                                            } else {
                                                errorLines.add(lineNumber);
                                            }
                                        } else {
                                            //We can add other services here
                                            errorLines.add(lineNumber);
                                        }
                                    } else if (split_row.length == 2) {
                                        // Each of the two entries is handled on its own, so "SMS,
                                        // Call" inserts two records sharing the same recipients,
                                        // while an invalid entry adds the line without undoing a
                                        // valid partner already inserted.
                                        for (int i = 0; i < split_row.length; i++) {
                                            long sms_id;
                                            if (split_row[i].equalsIgnoreCase(fragment.getString(R.string.SMS))) {
                                                ArrayList<String> messages = smsManager.divideMessage(message);
                                                DebugLog.log("ACME.....Upload....SMS");
                                                sms_id = fragment.database.insertScheduledMessage(message, dateString, messages.size(), gc.getTimeInMillis(), 0, "", 2, 0);
                                                smsCount++;
                                                fragment.database.insertRecipients(sms_id, foundRecipients);
                                            } else if (split_row[i].equalsIgnoreCase(fragment.getString(R.string.Call))) {
                                                DebugLog.log("ACME.....Upload....Call");
                                                // As with a single "Call", the free build refuses the call and reports the line.
                                                if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free")) { callAllowed = false; errorLines.add(lineNumber); continue; }
                                                sms_id = fragment.database.insertScheduledMessage(message, dateString, 1, gc.getTimeInMillis(), 0, "", 2, 1);
                                                callCount++;
                                                fragment.database.insertRecipients(sms_id, foundRecipients);
                                            } else {
                                                // Each unknown entry adds the line again, so a row
                                                // with two unknown entries appears twice in
                                                // errorLines.
                                                errorLines.add(lineNumber);
                                            }
                                        }
                                    } else {
                                        // Three or more comma-separated type entries reject the
                                        // whole row.
                                        errorLines.add(lineNumber);
                                    }
                                } else {
                                    // Reached only when row[5] is null.
                                    errorLines.add(lineNumber);
                                }
                            } else {
                                // Either the time or the date matched none of the formats.
                                errorLines.add(lineNumber);
                                DebugLog.log("ACME..UploadDownloadFragment....Can't parse this time=" + time + "   date=" + date + "   line num=" + lineNumber);
                            }
                            // Runs after every parsed-or-rejected row here; the early continues
                            // above happen before any recipient is added, so the list is empty on
                            // those paths too.
                            foundRecipients.clear();
                        }
                    } else {
                        // if we have reached EOF
                        break;
                    }
                } catch (IOException e2) {
                    // A read error ends the transaction and closes the reader, then returns false;
                    // showResult then shows the generic failure message if the header had already
                    // been found.
                    e2.printStackTrace();
                    fragment.database.endTransaction();
                    csvReader.close();
                    return false;
                }
            }
            // Closes the transaction opened before the loop; the broadcast below lets other
            // screens refresh their counts after the inserts.
            fragment.database.endTransaction();
            Intent intent = new Intent();
            intent.setAction(fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
            fragment.getActivity().sendBroadcast(intent);
            csvReader.close();

            // if header wasn't found we consider that file has incorrect format.
            if (headerFound) {

                // Read next scheduled sms information.
                fragment.database.beginTransaction();
                // Whatever this upload added, the earliest scheduled message in the database
                // decides the alarm; it is rescheduled only if no alarm is pending (-1) or it is
                // earlier than the pending one.
                Cursor nextSmsCursor = fragment.database.getNextScheduledSms();
                if (nextSmsCursor != null && nextSmsCursor.moveToFirst()) {
                    long timeMillis = nextSmsCursor.getLong(nextSmsCursor.getColumnIndex("time_millis"));
                    String message_text = nextSmsCursor.getString(nextSmsCursor.getColumnIndex("message"));
                    // next_id may belong to a message from an earlier session, not this upload, if
                    // that one is still the earliest.
                    long next_id = nextSmsCursor.getLong(nextSmsCursor.getColumnIndex("_id"));
                    // If the added SMS is the first or it's time is before the next scheduled time.
                    if (fragment.database.getPendingAlarmTime() == -1L || timeMillis < fragment.database.getPendingAlarmTime()) {
                        scheduleSms(next_id, timeMillis, message_text);
                    }
                } else {
                    // If there is no more messages to send.
                    fragment.database.clearPendingAlarm();
                }
                // The cursor is closed on both paths, including when it was empty.
                if (nextSmsCursor != null) {
                    nextSmsCursor.close();
                }
                fragment.database.endTransaction();
                // True even if every data row was rejected; showResult then reports that nothing
                // was scheduled.
                return true;
            } else {
                // Without a header nothing was inserted, since every row was skipped before
                // reaching the inserts.
                return false;
            }
        } catch (FileNotFoundException e) {
            // Both catches return false with headerFound unchanged, so a missing file is reported
            // as an incorrectly formatted file.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the UI thread; it dismisses the wait dialog and builds one toast from the counters
     * and error lines that parseFile left in the fields.
     */
    protected void showResult(Boolean result) {
        try {
            // cancel can throw IllegalArgumentException when the dialog's window is no longer
            // attached; that case is ignored so the result toast is still shown.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (IllegalArgumentException e) {
            ; // ignore
        }
        if (result) {
            // Example: 3 SMS, 1 call in the paid build, errors on records 4 and 7 give the
            // scheduled title, " 3 ", the SMS label, " 1 ", the Call label, then " Error on Line
            // 4 7" and the file name.
            String resultingString = fragment.getString(R.string.title_scheduled);
            if (smsCount > 0) {
                resultingString = resultingString + " " + Integer.toString(smsCount) + " " + fragment.getString(R.string.SMS);
            }
            if (!fragment.getString(R.string.app_name).equals("SMS Scheduler Free") && callCount > 0) {
                resultingString = resultingString + " " + Integer.toString(callCount) + " " + fragment.getString(R.string.Call);
            }
            if (smsCount == 0 && callCount == 0) {
                // When nothing was scheduled the counts text is replaced, but any error line
                // numbers are still appended after it.
                resultingString = fragment.getString(R.string.Upload_Error_Nothing_Scheduled);
            }
            if (errorLines.size() > 0) {
                resultingString = resultingString + " Error on Line ";
            }
            // Duplicate record numbers are printed as many times as they were added.
            for (int i = 0; i < errorLines.size(); i++) {
                resultingString = resultingString + " " + errorLines.get(i).toString();
            }
            Toast.makeText(fragment.getActivity(), resultingString + " " + file.getName(), Toast.LENGTH_SHORT)
                    .show();
            // The call-not-allowed toast is queued after the summary toast and appears after it.
            if (!callAllowed) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Upload_Error_Call_Not_Allowed), Toast.LENGTH_SHORT).show();
            }
        } else {
            // headerFound separates a file with no header or that could not be opened from a read
            // error that happened after the header.
            if (!headerFound) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Upload_Failed_FileIncorrect) + " " + file.getName(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Upload_Failed), Toast.LENGTH_SHORT).show();
            }
        }

        // Unchecked on every outcome so the upload option can be chosen again.
        fragment.uploadRadio.setChecked(false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Runs on a worker thread; its Boolean result reaches onPostExecute unchanged.
        return parseFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread once parseFile has returned.
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is not cancelable, so the user cannot dismiss it while rows are still being
        // inserted; only showResult closes it.
        progressDialog = new Dialog(fragment.getActivity(),
                R.style.DialogAppSmsTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.wait_dialog);
        progressDialog.setCancelable(false);
        TextView wait_text = (TextView) progressDialog
                .findViewById(R.id.wait_dialog_text);
        wait_text.setText(fragment.getString(R.string.Uploading));
        progressDialog.show();
    }
}
