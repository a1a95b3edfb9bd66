/*
 * Runs in the background to recover when the alarm for the next scheduled message has gone
 * missing. It reads the next scheduled message from SmsDatabase and uses
 * PendingIntent.FLAG_NO_CREATE to check whether the companion recipient's saved alarm is still
 * registered. If it is not, each overdue message it reaches is marked failed and the user is
 * notified, and an AlarmManager alarm is set again for the first message still in the future. Each
 * overdue message that repeats is copied into a new row at the time computeNextTime derives from
 * its repeat JSON and end rule. handleSmsTrigger opens the database first and closes it last, and
 * scheduleRepeat and computeNextTime run only inside that window.
 */
package com.sybenix.sms_scheduler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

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

/**
 * This class is an async task that will be responsible for
 * handling sms trigger
 */
public class SmsTriggerTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used for string resources, shared preferences, notifications, broadcasts and the alarm
     * service; PendingIntents are built from its application context.
     */
    private Context context;
    /**
     * Created once per task; handleSmsTrigger opens it writable at the start and closes it at the
     * end, so scheduleRepeat can use it only during that call.
     */
    private SmsDatabase db;

    public SmsTriggerTask(Context context) {
        this.context = context;

        // Fails at once, because the database created below and every later step need a context.
        if (this.context == null) {
            throw new RuntimeException("context may not be null");
        }

        db = new SmsDatabase(this.context);
    }


    /* returns the next repeat time after time_millis, or 0 if the repeat has ended */
    private long computeNextTime(HashMap map,
                                 int repeat_status,
                                 long time_millis) {
        // Stays 0 for a repeat_status outside 1 to 6, and 0 means no further repeat.
        long next = 0;

        // repeat_status picks the unit: 1 minutes, 2 hours, 3 days, 4 weekly on chosen weekdays, 5
        // monthly on chosen days, 6 yearly; repeat_hash_frequency is the number of units. E.g.
        // status 3 with frequency 2 adds 2 * 86400000 = 172800000 ms.
        switch (repeat_status) {
            case 1:
                // The map from JsonHelper may hold a number as Integer or as Double, so each read
                // tries Integer first and on ClassCastException reads the Double and truncates it;
                // every numeric key below is read the same way.
                try {
                    next = time_millis +
                            (((Integer) map.get("repeat_hash_frequency") * 60 * 1000));
                }catch (ClassCastException e) {
                    next = time_millis +
                            (((int) (double) (Double) map.get("repeat_hash_frequency")) * 60 * 1000);
                }
                break;

            case 2:
                try {
                    next = time_millis +
                            (((Integer) map.get("repeat_hash_frequency") * 60 * 60 * 1000));
                }catch (ClassCastException e) {
                    next = time_millis +
                            (((int) (double) (Double) map.get("repeat_hash_frequency")) * 60 * 60 * 1000);
                }
                break;

            case 3:
                try {
                    // The long cast makes the day product 64-bit; e.g. frequency 30 gives
                    // 2592000000 ms, which is beyond int range.
                    next = time_millis +
                            ((long) ((Integer) map.get("repeat_hash_frequency")) *
                                    24 * 60 * 60 * 1000);

                }catch (ClassCastException e) {
                    next = time_millis +
                            ((long) ((int) ((double) (Double) map.get("repeat_hash_frequency"))) *
                                    24 * 60 * 60 * 1000);
                }
                break;

            case 4:
                int frequency;
                try {
                    frequency = (int) (Integer) map.get("repeat_hash_frequency");
                }catch (ClassCastException e) {
                    frequency = (int)((double)(Double)map.get("repeat_hash_frequency"));
                }
                // Index 0 is Sunday through index 6 Saturday, matching the test at the end of the
                // loop below.
                ArrayList<Boolean> choices = (ArrayList<Boolean>) map.get("repeat_hash_week_boolean");
                Date date = new Date(time_millis);
                GregorianCalendar gc = new GregorianCalendar();
                // Copies the date fields, read in the default time zone, into a fresh calendar so
                // days can be added while the time of day is kept.
                gc.set(date.getYear() + 1900,
                        date.getMonth(),
                        date.getDate(),
                        date.getHours(),
                        date.getMinutes(),
                        date.getSeconds());
            /* if no day is checked next value is 0 */
                if (!choices.get(0)  && !choices.get(1)  &&  !choices.get(2)   &&
                        !choices.get(3) && !choices.get(4) && !choices.get(5) && !choices.get(6)) {
                    next = 0;
                    break;
                }

                int day;
                do {
                    // On days other than Saturday it moves one day forward; from Saturday it jumps
                    // (frequency - 1) * 7 + 1 days to the Sunday that starts the next active week.
                    // E.g. frequency 2 on Saturday the 6th adds 8 days to reach Sunday the 14th,
                    // which skips one whole week.
                    if (gc.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                        gc.add(Calendar.DATE, 1);
                    }else {
                        gc.add(Calendar.DATE, ((frequency - 1) * 7) + 1);
                    }
                    day = gc.get(Calendar.DAY_OF_WEEK);
                } while (!(
                        (day == Calendar.SUNDAY && choices.get(0)) ||
                                (day == Calendar.MONDAY && choices.get(1)) ||
                                (day == Calendar.TUESDAY && choices.get(2)) ||
                                (day == Calendar.WEDNESDAY && choices.get(3)) ||
                                (day == Calendar.THURSDAY && choices.get(4)) ||
                                (day == Calendar.FRIDAY && choices.get(5)) ||
                                (day == Calendar.SATURDAY && choices.get(6))
                ));


                next = gc.getTimeInMillis();
                break;
            case 5:
                try {
                    frequency = (int) (Integer) map.get("repeat_hash_frequency");
                }catch (ClassCastException e) {
                    frequency = (int)((double)(Double)map.get("repeat_hash_frequency"));
                }
                // Index 0 is day 1 through index 30, which is day 31.
                choices = (ArrayList<Boolean>) map.get("repeat_hash_month_boolean");
                date = new Date(time_millis);
                gc = new GregorianCalendar();
                gc.set(date.getYear() + 1900,
                        date.getMonth(),
                        date.getDate(),
                        date.getHours(),
                        date.getMinutes(),
                        date.getSeconds());

                // With no month list stored, the repeat falls back to the day of month of the
                // current send time alone; e.g. a message on the 15th keeps recurring on the 15th.
                if (choices == null) {
                    choices = new ArrayList<Boolean>();
                    for (int i = 0; i < 31; i++) {
                        choices.add(false);
                    }
                    choices.set(date.getDate() - 1, true) ;
                }


            /* if no day is checked next value is 0 */
                if (!choices.get(0)  && !choices.get(1)  &&  !choices.get(2)   &&
                        !choices.get(3) && !choices.get(4) && !choices.get(5) && !choices.get(6) &&
                        !choices.get(7)  && !choices.get(8)  &&  !choices.get(9)   &&
                        !choices.get(10) && !choices.get(11) && !choices.get(12) && !choices.get(13) &&
                        !choices.get(14)  && !choices.get(15)  &&  !choices.get(16)   &&
                        !choices.get(17) && !choices.get(18) && !choices.get(19) && !choices.get(20) &&
                        !choices.get(21)  && !choices.get(22)  &&  !choices.get(23)   &&
                        !choices.get(24) && !choices.get(25) && !choices.get(26) && !choices.get(27) &&
                        !choices.get(28)  && !choices.get(29)  &&  !choices.get(30)) {
                    next = 0;
                    break;
                }

                do {
                        int day_of_month = gc.get(Calendar.DAY_OF_MONTH);
                        int month = gc.get(Calendar.MONTH);
                        boolean isLeapYear = gc.isLeapYear(gc.get(Calendar.YEAR));

                        // On the last day of the month (28 or 29 in February, depending on leap
                        // year) it jumps frequency months ahead to day 1, and otherwise it moves
                        // one day. Chosen days a month lacks are never reached, so with only day
                        // 31 chosen and frequency 1, Jan 31 moves to Feb 1, walks February, then
                        // goes to Mar 1 and stops at Mar 31.
                        if ((day_of_month == 31 &&
                                (month == 0   /* Jan */
                                        || month == 2  /* Mar */
                                        || month == 4  /* May */
                                        || month == 6  /* Jul */
                                        || month == 7  /* Aug */
                                        || month == 9  /* Oct */
                                        || month == 11 /* Dec */)) ||
                                    (day_of_month == 30 &&
                                            (month == 3   /* Apr */
                                                    || month == 5   /* Jun */
                                                    || month == 8   /* Sep */
                                                    || month == 10)) ||
                                        (day_of_month == 28 && month == 1 && !isLeapYear) ||
                                             (day_of_month == 29 && month == 1 && isLeapYear)) {
                                // Calendar.add clamps the day to the new month's length, e.g. Jan
                                // 31 plus one month gives the last day of February, so setting
                                // DATE to 1 afterwards starts the target month at its first day.
                                gc.add(Calendar.MONTH, frequency);
                                gc.set(Calendar.DATE, 1);
                        }else {
                            gc.add(Calendar.DATE, 1);
                        }
                        day = gc.get(Calendar.DAY_OF_MONTH);
                } while (!(
                        (day == 1 && choices.get(0)) ||
                                (day == 2 && choices.get(1)) ||
                                (day == 3 && choices.get(2)) ||
                                (day == 4 && choices.get(3)) ||
                                (day == 5 && choices.get(4)) ||
                                (day == 6 && choices.get(5)) ||
                                (day == 7 && choices.get(6)) ||
                                (day == 8 && choices.get(7)) ||
                                (day == 9 && choices.get(8)) ||
                                (day == 10 && choices.get(9)) ||
                                (day == 11 && choices.get(10)) ||
                                (day == 12 && choices.get(11)) ||
                                (day == 13 && choices.get(12)) ||
                                (day == 14 && choices.get(13)) ||
                                (day == 15 && choices.get(14)) ||
                                (day == 16 && choices.get(15)) ||
                                (day == 17 && choices.get(16)) ||
                                (day == 18 && choices.get(17)) ||
                                (day == 19 && choices.get(18)) ||
                                (day == 20 && choices.get(19)) ||
                                (day == 21 && choices.get(20)) ||
                                (day == 22 && choices.get(21)) ||
                                (day == 23 && choices.get(22)) ||
                                (day == 24 && choices.get(23)) ||
                                (day == 25 && choices.get(24)) ||
                                (day == 26 && choices.get(25)) ||
                                (day == 27 && choices.get(26)) ||
                                (day == 28 && choices.get(27)) ||
                                (day == 29 && choices.get(28)) ||
                                (day == 30 && choices.get(29)) ||
                                (day == 31 && choices.get(30))
                        ));


                next = gc.getTimeInMillis();
                break;
            case 6:
                try {
                    frequency = (int) (Integer) map.get("repeat_hash_frequency");
                }catch (ClassCastException e) {
                    frequency = (int)((double)(Double)map.get("repeat_hash_frequency"));
                }
                /* setting default value to 1 */
                if (frequency == 0)
                    frequency = 1;

                date = new Date(time_millis);
                gc = new GregorianCalendar();
                gc.set(date.getYear() + 1900,
                        date.getMonth(),
                        date.getDate(),
                        date.getHours(),
                        date.getMinutes(),
                        date.getSeconds()
                );


                // Calendar.add keeps the month and day where they exist and clamps otherwise, so
                // Feb 29 plus one year becomes Feb 28.
                gc.add(Calendar.YEAR, frequency);
                next = gc.getTimeInMillis();
                break;

            default:
                break;
        }

        /* now check for ending and  if we have reached an end, then set next to 0 */
        int  end_mode;

        // The end rule is read after next is computed, so it can cancel the result of any case
        // above.
        try {
            end_mode = (int) (Integer) map.get("repeat_hash_end_mode");
        }catch (ClassCastException e) {
            end_mode = (int) ((double) (Double) map.get("repeat_hash_end_mode"));
        }
        // End mode 1 limits the number of sends and mode 2 sets a last date; any other value
        // leaves next as computed.
        switch (end_mode) {
            case 1:
                int times;
                try {
                    times = (int)(Integer) map.get("repeat_hash_end_frequency");
                }catch (ClassCastException e) {
                    times = (int) (double) (Double) map.get("repeat_hash_end_frequency");
                }

                // repeat_hash_end_frequency counts the occurrences left, including this one, and
                // scheduleRepeat stores it one lower in each copy. Starting from 3, the original
                // and two copies are scheduled, and the copy holding 1 makes no further copy.
                if (times < 2)
                    next = 0;
                break;

            case 2:
                Date ending_date;
                try {
                    // The end date may come back from the map as a Date or as a String; the String
                    // form is parsed with the Date(String) constructor.
                    ending_date = (Date) map.get("repeat_hash_end_date");
                }catch (ClassCastException e) {
                    ending_date = new Date((String) map.get("repeat_hash_end_date"));
                }
                // A next time strictly after the end date ends the repeat; one exactly at the end
                // date is still kept.
                if (next > ending_date.getTime())
                    next = 0;
                break;
        }

        return next;
    }

    /**
     * Reads only the first row of getNextScheduledSms. When a row exists, it checks whether the
     * alarm saved for the companion recipient is still registered. pi_exists starts true, so the
     * recovery below runs only when a matching recipient has a saved alarm with a positive time
     * whose PendingIntent is gone. With no row at all, the saved pending alarm is cleared instead.
     */
    private void handleSmsTrigger() {
        DebugLog.log("SMS_SCHEDULER.....handleSmsTrigger...STARTED");
        db.openWritable();
        Cursor sms_trigger = db.getNextScheduledSms();
        long time_millis = 0;
        String message = null;
        long id = -1;
        Cursor recipient_cursor;
        if (sms_trigger != null && sms_trigger.moveToFirst()) {
            time_millis = sms_trigger.getLong(sms_trigger.getColumnIndex("time_millis"));
            message = sms_trigger.getString(sms_trigger.getColumnIndex("message"));
            id = sms_trigger.getLong(sms_trigger.getColumnIndex("_id"));


            //check if companion pending intent exists
            boolean pi_exists = true;

            recipient_cursor = null;
            ArrayList<Long> recipient_ids = db.getRecipientIds(id);
            // Looks for this message's recipient whose entry id equals the companion recipient id
            // and skips every other recipient.
            for (int i = 0; i < recipient_ids.size(); i++) {
                long recipient_id = recipient_ids.get(i);
                if (db.getCompanionRecipientId() != db.getRecipientEntryId(recipient_id)) {
                    continue;
                }

                recipient_cursor = db.getPendingAlarm();
                if (recipient_cursor != null && recipient_cursor.moveToFirst()) {
                    long time = recipient_cursor.getLong(recipient_cursor.getColumnIndex("time"));
                    // A stored time of 0 or less means no alarm was recorded, so nothing is
                    // checked and pi_exists stays true.
                    if (time > 0) {
                        // The lookup must match the intent used when the alarm was set by action
                        // and component; PendingIntent matching ignores extras, so the placeholder
                        // extras do not affect it.
                        Intent intent = new Intent(context.getApplicationContext(), SMSHandleReceiver.class);
                        intent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
                        intent.putExtra("ID", -1);
                        intent.putExtra("NUMBER"," ");
                        intent.putExtra("MESSAGE", " ");

                        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, which
                        // turns this call into an existence test keyed by the saved pi_number
                        // request code.
                        PendingIntent companion_pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), recipient_cursor.getInt(recipient_cursor.getColumnIndex("pi_number")), intent, PendingIntent.FLAG_NO_CREATE);

                        if (companion_pendingIntent == null) {
                            pi_exists = false;
                            DebugLog.log("SMS_SCHEDULER.....handleSmsTrigger.... no alarm set...");
                        } else {
                            DebugLog.log("SMS_SCHEDULER....handleSmsTrigger... alarm is set....");
                        }
                    }
                }
                if (recipient_cursor != null)
                    recipient_cursor.close();
                // only the first matching recipient is checked
                break;
            }
            if (!pi_exists) {
                // Each pass marks the current sms with status 2 and schedules its repeat before
                // reloading with getNextScheduledSms. The loop moves on only if that status keeps the row
                // out of the next query. A repeat copy that is itself overdue is discarded on a
                // later pass.
                while (time_millis < System.currentTimeMillis()) {
                    DebugLog.log("SMS_SCHEDULER....handleSmsTrigger.....Stale sms, need to discard it   smsId=" + id +
                            "   message=" + message);

                    // Display names are joined with ", " for the notification, so two recipients
                    // give "first, second".
                    String recipient_names = "";

                    recipient_cursor = db.fetchRecipients(id);
                    if (recipient_cursor != null && recipient_cursor.moveToFirst()) {
                        do {
                            long recipient_id = recipient_cursor.getLong(recipient_cursor.getColumnIndex("recipient_id"));
                            // Each recipient of the stale message is discarded before the message
                            // itself is marked.
                            db.discardRecipient(recipient_id);
                            if (recipient_names.length() == 0)
                                recipient_names = recipient_cursor.getString(recipient_cursor.getColumnIndex("display_name"));
                            else
                                recipient_names = recipient_names + ", " + recipient_cursor.getString(recipient_cursor.getColumnIndex("display_name"));
                        } while (recipient_cursor.moveToNext());
                    }
                    if (recipient_cursor != null)
                        recipient_cursor.close();

                    String windowTitle = context.getString(R.string.sms_stale_time);

                    NotificationHelper notify_helper = new NotificationHelper(context, recipient_names,
                            context.getString(R.string.sms_failed) + " " + windowTitle + ": " + message);
                    notify_helper.show();

                    // Status 2 is set before scheduleRepeat, so the repeat copy is made from the
                    // row just marked, and markRepeatProcessed then runs for this row.
                    db.setSmsStatus(id, 2);

                    scheduleRepeat(id);


                    if (sms_trigger != null)
                        sms_trigger.close();

                    // The previous cursor is closed before reloading, so only one query cursor is
                    // open at a time.
                    sms_trigger = db.getNextScheduledSms();
                    if (sms_trigger != null && sms_trigger.moveToFirst()) {
                        time_millis = sms_trigger.getLong(sms_trigger.getColumnIndex("time_millis"));
                        message = sms_trigger.getString(sms_trigger.getColumnIndex("message"));
                        id = sms_trigger.getLong(sms_trigger.getColumnIndex("_id"));
                    } else {
                        //no valid sms left so break
                        break;
                    }
                }


                // True either when the loop stopped on a future message or when the first message
                // was never stale. After a break for no rows, time_millis still holds the last
                // stale time, so no alarm is set.
                if (sms_trigger != null && time_millis >= System.currentTimeMillis()) {
                    DebugLog.log("SMS_SCHEDULER......Home......trying to re-trigger sms sending  message=" + message +
                            "   Date=" + sms_trigger.getString(sms_trigger.getColumnIndex("date")));
                    Intent my_intent = new Intent(context.getApplicationContext(), SMSHandleReceiver.class);
                    my_intent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
                    // Carries the message id, its recipient ids and its text to SMSHandleReceiver
                    // when the alarm fires.
                    my_intent.putExtra("SMS_ID", id);

                    ArrayList<Long> recipient_ids_to_send = db.getRecipientIds(id);
                    long[] recipient_ids_to_send_array = new long[recipient_ids_to_send.size()];
                    for (int i = 0; i < recipient_ids_to_send.size(); i++) {
                        recipient_ids_to_send_array[i] = recipient_ids_to_send.get(i);
                    }

                    my_intent.putExtra("RECIPIENT_IDS", recipient_ids_to_send_array);
                    my_intent.putExtra("MESSAGE", message);
                    // A random request code keeps this PendingIntent apart from others with the
                    // same intent; savePendingAlarm stores it so a later run can find the
                    // PendingIntent with FLAG_NO_CREATE as above.
                    int pi_number = (new Random()).nextInt();
                    AlarmManager am;

                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that
                    // has the same request code and intent.
                    PendingIntent pendingintent = PendingIntent.getBroadcast(context.getApplicationContext(), pi_number, my_intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Saved before the alarm is set, so the stored request code and time match the
                    // alarm handed to AlarmScheduler.
                    db.savePendingAlarm(id, pi_number, recipient_ids_to_send_array, time_millis);

                    am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    AlarmScheduler.setAlarm(am, AlarmManager.RTC_WAKEUP, time_millis, pendingintent);
                }

                // update drawer and list
                Intent update_drawer_intent = new Intent();
                // Both broadcasts go out whenever recovery ran, even if no new alarm was set, so
                // listeners refresh after stale messages change status.
                update_drawer_intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
                context.sendBroadcast(update_drawer_intent);

                Intent update_list_intent = new Intent();
                update_list_intent.setAction(context.getResources().getString(R.string.update_action));
                context.sendBroadcast(update_list_intent);

            }
        } else {
            // No scheduled message remains, so the saved pending alarm record is cleared.
            db.clearPendingAlarm();
        }
        if (sms_trigger != null)
            sms_trigger.close();
        // Ends the connection opened at the start; scheduleRepeat must run before this point.
        db.close();
    }

    /**
     * Creates the next occurrence of a repeating message as a new row with a rewritten repeat map
     * and links it to the old row. markRepeatProcessed runs whenever the row exists, including for
     * messages that do not repeat and for repeats that have ended.
     */
    private void scheduleRepeat(long smsId) {
        Cursor newSmsCursor = db.getSmsCursor(smsId);
        if (newSmsCursor != null && newSmsCursor.moveToFirst()) {
            int repeat_status = newSmsCursor.getInt(newSmsCursor.getColumnIndex("repeat_status"));
            // repeat_status 0 means the message does not repeat.
            if (repeat_status > 0) {
                long time_millis = newSmsCursor.getLong(newSmsCursor.getColumnIndex("time_millis"));

                //obtain repeat
                String repeat_string = newSmsCursor.getString(newSmsCursor.getColumnIndex("repeat_string"));
                int type = newSmsCursor.getInt(newSmsCursor.getColumnIndex("type"));
                JsonHelper jhelper = new JsonHelper();
                HashMap map = jhelper.fromJson(repeat_string);
                // Returns 0 when the repeat has ended, whether by end count, by end date or
                // because no day is chosen.
                long next = computeNextTime(map, repeat_status, time_millis);

                // if all is done next will return as 0, else we can use it
                if (next > 0) {
                    // The copy's map keeps the same pattern keys, stores a yearly frequency of 0
                    // as 1, and lowers repeat_hash_end_frequency by one whenever end_mode is above
                    // 0, so a count of 3 becomes 2 in the next copy.
                    HashMap newmap = new HashMap();

                    try {
                        newmap.put("repeat_hash_frequency", repeat_status == 6 && ((int) (Integer) map.get("repeat_hash_frequency")) == 0 ? Integer.valueOf(1) : (Integer) map.get("repeat_hash_frequency"));
                        newmap.put("repeat_hash_week_boolean", (ArrayList<Boolean>) map.get("repeat_hash_week_boolean"));
                        newmap.put("repeat_hash_month_boolean", (ArrayList<Boolean>) map.get("repeat_hash_month_boolean"));
                        // need to update end mode and end frequency also if necessary
                        newmap.put("repeat_hash_end_mode", (Integer) map.get("repeat_hash_end_mode"));
                        newmap.put("repeat_hash_end_frequency", (int) (Integer) map.get("repeat_hash_end_mode") > 0 ? Integer.valueOf((int) (Integer) map.get("repeat_hash_end_frequency") - 1) : (Integer) map.get("repeat_hash_end_frequency"));
                        newmap.put("repeat_hash_end_date", (Date) map.get("repeat_hash_end_date"));
                    }catch (ClassCastException e) {
                        // Taken when the parsed map holds Double values; the same fields are
                        // rebuilt with the numbers truncated to int.
                        newmap.put("repeat_hash_frequency", repeat_status == 6 && (double) (Double) map.get("repeat_hash_frequency") == 0.0 ? (Object) Double.valueOf(1.0) : (Object) Integer.valueOf((int) (double) (Double) map.get("repeat_hash_frequency")));
                        newmap.put("repeat_hash_week_boolean", (ArrayList<Boolean>) map.get("repeat_hash_week_boolean"));
                        newmap.put("repeat_hash_month_boolean", (ArrayList<Boolean>) map.get("repeat_hash_month_boolean"));
                        // need to update end mode and end frequency also if necessary
                        newmap.put("repeat_hash_end_mode", (int) (double) (Double) map.get("repeat_hash_end_mode"));
                        newmap.put("repeat_hash_end_frequency", (int) (double) (Double) map.get("repeat_hash_end_mode") > 0 ? (int) (double) (Double) map.get("repeat_hash_end_frequency") - 1 : (int) (double) (Double) map.get("repeat_hash_end_frequency"));
                        newmap.put("repeat_hash_end_date", map.get("repeat_hash_end_date"));
                    }

                    //recreate the new sms
                    String message = newSmsCursor.getString(newSmsCursor.getColumnIndex("message"));
                    int mode = newSmsCursor.getInt(newSmsCursor.getColumnIndex("mode"));
                    int msg_parts = newSmsCursor.getInt(newSmsCursor.getColumnIndex("msg_parts"));
                    // Type 1 rows get their time of day replaced below; other rows keep the exact
                    // time from computeNextTime.
                    Date newDate = new Date(next);

                    // For type 1 with mode 0, the hour and minute come from the BIRTHDAY_SMS_TIME
                    // preference in "hh:mm aa" form, so "07:30 PM" gives 19:30. Seconds and the
                    // date are kept.
                    if (mode == 0 && type == 1) {
                        String pref = null;
                        SharedPreferences settings = context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
                        pref = settings.getString("BIRTHDAY_SMS_TIME", null);
                        if (pref != null) {
                            //obtain the time formatting object
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Date time = new Date(); //fallback if parsing fails
                            try {
                                time = sdf.parse(pref);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            newDate.setHours(time.getHours());
                            newDate.setMinutes(time.getMinutes());
                        } else {
                            //default value is 8:00am
                            newDate.setHours(8);
                            newDate.setMinutes(0);
                        }
                    }

                    // Same rule for mode 1, with the time read from BIRTHDAY_CALL_TIME instead.
                    if (mode == 1 && type == 1) {
                        String pref = null;
                        SharedPreferences settings = context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
                        pref = settings.getString("BIRTHDAY_CALL_TIME", null);
                        if (pref != null) {
                            //obtain the time formatting object
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                            Date time = new Date(); //fallback if parsing fails
                            try {
                                time = sdf.parse(pref);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            newDate.setHours(time.getHours());
                            newDate.setMinutes(time.getMinutes());
                        } else {
                            //default value is 8:00am
                            newDate.setHours(8);
                            newDate.setMinutes(0);
                        }
                    }

                    // Formats the display date stored with the row, using the default locale and
                    // time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
                    String newSmsDate = sdf.format(newDate);


                    // repeat_hash_last_sent_time records the copy's own adjusted time in
                    // milliseconds.
                    newmap.put("repeat_hash_last_sent_time", newDate.getTime());

                    JsonHelper jhelper2 = new JsonHelper();
                    String new_repeat_string = jhelper2.toJson(newmap);

                    // The copy keeps the message, parts, repeat_status, type and mode; only the
                    // date, the time and the repeat JSON differ.
                    long newSmsId = db.insertScheduledMessage(message, newSmsDate, msg_parts, newDate.getTime(), repeat_status, new_repeat_string, type, mode);

                    db.linkRepeatSms(smsId, newSmsId);
                }
            }

            db.markRepeatProcessed(smsId);


        }
        if (newSmsCursor != null)
            newSmsCursor.close();
    }


    /**
     * Holds the background work, so doInBackground only delegates to it.
     */
    protected Void runTrigger(Void... params) {
        handleSmsTrigger();

        return null;
    }

    /**
     * Reached through onPostExecute on the main thread after the background work returns; it only
     * calls the base implementation.
     */
    protected void finishTrigger(Void result) {
        super.onPostExecute(result);
    }

    /**
     * Runs on the AsyncTask worker thread, so the database, notification and alarm work stays off
     * the main thread.
     */
    protected Void doInBackground(Void... params) {
        return runTrigger(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishTrigger(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
