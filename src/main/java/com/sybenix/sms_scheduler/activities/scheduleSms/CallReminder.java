/*
 * Shows a reminder to call one recipient of a scheduled message, even over the lock screen, and
 * lets the user call, dismiss or snooze. onCreate reads SMS_ID, RECIPIENT_ID and MESSAGE from the
 * launching intent and loads the recipient's name and numbers from SmsDatabase. It then wires the
 * four buttons to listener objects and starts a ring, a vibration or a blinking alert, chosen from
 * the ringer state. Calling goes through checkPermissions, which gets CALL_PHONE through
 * EasyPermissions before callNumber dials. Snoozing copies the message into a new scheduled row
 * with this one recipient and may replace the pending AlarmManager alarm. callNumber,
 * dismissReminder and handleSnooze each mark the recipient's status, opening and closing the
 * shared database around their writes.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the CALL_PHONE request result back
 * here; only the denied callback acts, by offering the app settings screen when the permission was
 * refused for good.
 */
public class CallReminder extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Id of the scheduled message from the SMS_ID extra, -1 when the extra is absent; handleSnooze
     * reads the message text through it.
     */
    private long smsId;
    /**
     * Recipient row this reminder is for; the called, dismissed and snoozed statuses are all
     * written against it.
     */
    long recipientId;
    TextView snoozeText;
    private RelativeLayout mainLayout;
    /**
     * Number dialled by callNumber, loaded through getDialNumber, separately from the display
     * number shown on screen.
     */
    String phoneNumber;
    /**
     * True only while the blink animation runs, so stopAlerts clears the animation only when one
     * was started.
     */
    private boolean isAnimating = false;
    /**
     * Non-null only while a prepared ringtone player exists; stopAlerts and the IOException path
     * release it and set it back to null, and onPause and onResume pause and restart it.
     */
    private MediaPlayer mediaPlayer = null;
    private Vibrator vibrator = null;
    protected final int requestCode = 123456;
    /**
     * Note text from the MESSAGE extra, shown under the caller name and put into the MESSAGE extra
     * of a snooze alarm.
     */
    String message;
    /**
     * Created in onCreate; each method opens it, does its reads or writes and closes it again
     * before returning.
     */
    SmsDatabase database = null;
    /**
     * SMS type read in onCreate and passed to insertScheduledMessage, so the snoozed copy keeps
     * the same type.
     */
    int smsMode;

    /**
     * EasyPermissions calls this method again once request 74321 is granted, so the call is placed
     * after the system dialog even though onPermissionsGranted only logs; this code must match the
     * one passed to requestPermissions.
     */
    @AfterPermissionGranted(74321)
    final void checkPermissions() {

        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            DebugLog.log("SMSAPP...CallReminder....checkPermissions.. "
                    + "hasPermissions  true permission=" + perms[0].toString());

            // Have permissions, do the thing!
            callNumber();
        } else {
            // Ask for one permission
            DebugLog.log("SMSAPP....CallReminder...checkPermissions..    requestPermissions=" + perms[0].toString());
            // The answer comes back through onRequestPermissionsResult, which forwards it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, "We need permissions to call",
                    74321, perms);
        }
    }

    /**
     * Dials phoneNumber directly with ACTION_CALL, which needs CALL_PHONE, so it is reached from
     * checkPermissions or after the settings screen returns with the permission. The recipient is
     * marked called even when no activity can place the call, because that exception is only
     * logged.
     */
    final void callNumber() {

        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Builds a tel: URI from the stored dial number, for example tel:5551234.
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {

            DebugLog.log("SMSAPP..........CallReminder.................Call failed", activityException);
        }
        database.openWritable();
        database.setRecipientCalled(recipientId);
        database.close();
        finish();
    }

    /**
     * Stops whichever alert playReminderSound started. Each part checks its own field or flag, so
     * calling it with nothing running, or twice, does nothing.
     */
    final void stopAlerts() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Reset so onResume and onPause skip the released player.
            mediaPlayer = null;
        }
        if (isAnimating) {
            mainLayout.clearAnimation();
            isAnimating = false;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Marks the recipient dismissed, silences the alert and closes the screen; the back key also
     * ends up here.
     */
    final void dismissReminder() {

        database.openWritable();
        database.setRecipientDismissed(recipientId);
        database.close();

        stopAlerts();
        finish();
    }

    /**
     * Snoozes by snoozeTime milliseconds. It copies the message text into a new scheduled row
     * timed at now plus snoozeTime, adds this recipient to that row, and arms an alarm if the new
     * time comes first. For example, a snoozeTime of 300000 at 10:00:00 schedules the copy for
     * 10:05:00. The original recipient is then marked snoozed and two update broadcasts are sent.
     */
    final void handleSnooze(long snoozeTime) {

        DebugLog.log("SMSAPP.............handleSnooze....snoozeTime=" + snoozeTime);

        database.openWritable();
        Cursor cursor = database.getSmsCursor(smsId);

        if (cursor != null && cursor.moveToFirst()) {

            long snoozeTimeStamp = System.currentTimeMillis() + snoozeTime;
            String message = cursor.getString(cursor
                    .getColumnIndex("message"));
            Date date = new Date(snoozeTimeStamp);
            // Readable send time stored with the row: weekday, 12-hour time with AM/PM, then day,
            // month and year.
            String sendingDate = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy")
                    .format(date);

            ArrayList<Recipient> snoozeRecipients = new ArrayList<Recipient>();

            // The returned id links the recipient and group rows below and is the SMS_ID that the
            // alarm carries.
            long id = database.insertScheduledMessage(message, sendingDate,
                    1, snoozeTimeStamp, 0, "",
                    smsMode, 1);
            Cursor cursor2 = database.fetchRecipient(recipientId);

            if (cursor2 != null && cursor2.moveToFirst()) {
                String number = cursor2.getString(cursor2
                        .getColumnIndex("number"));
                String name = cursor2.getString(cursor2
                        .getColumnIndex("display_name"));
                int type = cursor2.getInt(cursor2
                        .getColumnIndex("recipient_type"));
                long contactId = cursor2.getLong(cursor2
                        .getColumnIndex("contact_id"));

                String label = cursor2.getString(cursor2
                        .getColumnIndex("label"));

                // Id -1 because the row is not inserted yet; the real row id replaces it after
                // insertRecipient.
                Recipient recipient = new Recipient(-1, type, name, contactId, id,
                        0, 0, number, label);
                // groupIds and groupTypes are matched by index, so both lists get exactly one -1
                // entry and the loop below writes one group link row.
                recipient.groupIds.add((long) -1);
                recipient.groupTypes.add(-1);
                snoozeRecipients.add(recipient);

                // This local recipientId is the new copy's row id and shadows the field, which
                // still names the original recipient that is marked snoozed below.
                long recipientId = database.insertRecipient(id, number, name, type, contactId, label);

                snoozeRecipients.get(0).id = recipientId;
                for (int loop = 0; loop < snoozeRecipients.get(0).groupIds
                        .size(); loop++) {

                    database.insertRecipientGroup(id, snoozeRecipients.get(0).id,
                            snoozeRecipients.get(0).groupIds.get(loop),
                            snoozeRecipients.get(0).groupTypes.get(loop));
                }
                // Only one alarm is kept pending: -1 means none is set; otherwise the snooze alarm
                // replaces the pending one only when it fires earlier.
                if (database.getPendingAlarmTime() == -1 || snoozeTimeStamp < database.getPendingAlarmTime())
                    scheduleAlarm(id, snoozeTimeStamp);
            }
            if (cursor2 != null)
                cursor2.close();
        }
        if (cursor != null)
            cursor.close();

        // Runs even when the message row could not be read, so the original recipient is marked
        // snoozed on every path.
        database.setRecipientSnoozed(recipientId);
        database.close();

        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.update_action));
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction(getResources().getString(R.string.update_nav_drawer));
        sendBroadcast(intent2);

        finish();
    }

    /**
     * Replaces the single pending alarm. It rebuilds and cancels the PendingIntent from the
     * previous call using its stored request code. It then registers a new broadcast to
     * SMSHandleReceiver carrying the message id, its recipient ids and the note, and records the
     * new request code and time through savePendingAlarm.
     */
    private void scheduleAlarm(long id, long timeStamp) {

        int loop;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Cursor cursor = database.getPendingAlarm();

        Intent pendingIntent = new Intent(getApplicationContext(), SMSHandleReceiver.class);
        pendingIntent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
        PendingIntent sender = null;

        // Cancel the currently pending alarm before setting the new one
        if (cursor != null && cursor.moveToFirst()) {

            long nextAlarmTime = cursor.getLong(cursor.getColumnIndex("time"));
            // A stored time of 0 or less means no live alarm, so nothing is cancelled.
            if (nextAlarmTime > 0) {

                // Extras play no part in PendingIntent matching; the receiver class, action and
                // request code find the old intent, so placeholder extras are enough.
                pendingIntent.putExtra("ID", -1);
                pendingIntent.putExtra("NUMBER", " ");
                pendingIntent.putExtra("MESSAGE", " ");

                // The stored number is read as long and cut to int, matching the int request code
                // it was created with.
                int pendingIntentNumber = (int) cursor.getLong(cursor.getColumnIndex("pi_number"));
                sender = PendingIntent.getBroadcast(
                        getApplicationContext(), pendingIntentNumber, pendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(sender);
                // Also cancelling the PendingIntent itself keeps a later getBroadcast with the
                // same request code from getting the old one back.
                sender.cancel();
            }
        }

        if (cursor != null)
            cursor.close();

        ArrayList<Long> ids = database.getRecipientIds(id);
        // Copied into a primitive array because the extra is stored as long[].
        long[] finalIds = new long[ids.size()];

        for (loop = 0; loop < ids.size(); loop++)
            finalIds[loop] = ids.get(loop);

        pendingIntent.putExtra("SMS_ID", id);
        pendingIntent.putExtra("RECIPIENT_IDS", finalIds);
        pendingIntent.putExtra("MESSAGE", message);

        Random generator = new Random();
        // The random request code is stored by savePendingAlarm so a later call can rebuild this
        // PendingIntent and cancel it.
        int PINumber = generator.nextInt();

        sender = PendingIntent.getBroadcast(
                getApplicationContext(), PINumber, pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        database.savePendingAlarm(id, PINumber, finalIds, timeStamp);
        // RTC_WAKEUP wakes the device at timeStamp, a wall-clock time in milliseconds.
        AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, timeStamp, sender);
    }

    /**
     * Picks one alert from the ring volume and the ringer mode. Silent mode with volume 0 blinks
     * the layout, vibrate mode vibrates, and any other state plays the ringtone on the ring
     * stream.
     */
    private void playReminderSound(Context context, Uri alert) {

        AudioManager am;
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int vol = am.getStreamVolume(AudioManager.STREAM_RING);
        final int mode = am.getRingerMode();

        DebugLog.log("SMSAPP...CallReminder.....audioManager.........vol=" + vol + "....mode=" + mode);

        // Both conditions are needed, so silent mode with a non-zero ring volume falls through to
        // the ringtone branch.
        if (vol == 0 && mode == AudioManager.RINGER_MODE_SILENT) {
            DebugLog.log("SMSAPP...playSound.....mode....RINGER_MODE_SILENT");

            // Fades from full to no opacity in 500 ms and reverses without end, so the layout
            // blinks about once a second until stopAlerts clears it.
            Animation fadeAnimation = new AlphaAnimation(1, 0);
            fadeAnimation.setDuration(500);
            fadeAnimation.setInterpolator(new LinearInterpolator());
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            mainLayout.startAnimation(fadeAnimation);
            isAnimating = true;
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {

            DebugLog.log("SMSAPP...playSound.....mode....RINGER_MODE_VIBRATE");
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern =
                    {0, 200, 500};
            vibrator.vibrate(pattern, 0);
        } else {

            DebugLog.log("SMSAPP...playSound...");
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(context, alert);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setVolume(vol, vol);
                // prepare runs synchronously and throws IOException if the ringtone cannot be
                // opened, which the catch below handles.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                System.out.println("OOPS");
                // The player never got ready, so it is let go and onResume has none to start.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private Uri getDefaultRingtone() {
        return RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        DebugLog.log("SMSAPP...CallReminder...onPermissionsGranted permission =" + perms.toString());
    }

    /**
     * Only a permanent denial gets a follow-up: the settings dialog is shown and its result
     * arrives in onActivityResult. After a plain denial the reminder simply stays on screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DebugLog.log("SMSAPP....CallReminder..onPermissionsDenied =" + perms.toString());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DebugLog.log("SMSAPP...CallReminder...onPermissionsDenied  somePermissionPermanentlyDenied   ");
            new AppSettingsDialog.Builder(this).build().show();

        }
    }


    /**
     * If the user comes back from settings with CALL_PHONE granted, the call goes ahead; otherwise
     * nothing happens and the reminder stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Re-check the permission after the user returned from the app settings screen.
            DebugLog.log("SMSAPP...CallReminder...onActivityResult    DEFAULT_SETTINGS_REQ_CODE  resultCode=" + resultCode);

            String[] perms = {Manifest.permission.CALL_PHONE};
            if (EasyPermissions.hasPermissions(this, perms)) {

                DebugLog.log("SMSAPP...CallReminder....onActivityResult.. "
                        + "hasPermissions  TRUE ....perms=" + perms[0].toString());

                // Have permissions, do the thing!
                callNumber();
            }
        }
    }


    /**
     * Back counts as dismiss, so the recipient gets a status instead of being left unanswered.
     */
    @Override
    public void onBackPressed() {
        dismissReminder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.call_reminder);
        Window window = this.getWindow();
        // Lets the reminder appear over the lock screen, turn the screen on and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        smsId = getIntent().getLongExtra("SMS_ID", -1);
        recipientId = getIntent().getLongExtra(
                "RECIPIENT_ID", -1);
        message = getIntent().getStringExtra("MESSAGE");

        mainLayout = (RelativeLayout) findViewById(R.id.main_call_reminder_layout);

        RelativeLayout okLayout = (RelativeLayout) findViewById(R.id.call_dismiss);
        RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.call_now);
        RelativeLayout snoozeLayout = (RelativeLayout) findViewById(R.id.call_snooze);
        snoozeText = (TextView) findViewById(R.id.snooze_text);
        RelativeLayout rescheduleLayout = (RelativeLayout) findViewById(R.id.call_reschedule);
        TextView callerName = (TextView) findViewById(R.id.caller_name);
        TextView note = (TextView) findViewById(R.id.caller_note);
        TextView callerContactNumber = (TextView) findViewById(R.id.caller_contact_number);

        // Opened read-only for these lookups and closed before any UI work; later writes reopen it
        // in writable mode.
        database = new SmsDatabase(this);
        database.openReadable();
        smsMode = database.getSmsType(smsId);
        String name = database.getRecipientName(recipientId);
        String number = database.getDisplayNumber(recipientId);

        phoneNumber = database.getDialNumber(recipientId);
        database.close();

        callerName.setText(getString(R.string.Call) + "  " + name);
        callerContactNumber.setText(number);

        // The note line is hidden when the message is null or empty.
        if (message != null && message.length() != 0) {
            note.setVisibility(View.VISIBLE);
            note.setText(getString(R.string.Note) + ": " + message);
        } else
            note.setVisibility(View.GONE);
        snoozeText.setText(getString(R.string.Snooze_5_min));

        // Each listener is given this activity to act on.
        callLayout.setOnClickListener(new ReminderOkListener(this));
        okLayout.setOnClickListener(new ReminderDismissListener(this));
        snoozeLayout.setOnClickListener(new SnoozeClickListener(this));
        rescheduleLayout.setOnClickListener(new RescheduleClickListener(this));

        // The alert starts last, after mainLayout is set, because the silent branch animates it.
        this.playReminderSound(this, this.getDefaultRingtone());
    }

    @Override
    protected void onPause() {

        // Only pauses, so the player keeps its state and onResume can start it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {

        // Restarts a paused ringtone when the screen returns; vibration and animation are left as
        // they are.
        if (mediaPlayer != null && mediaPlayer.isPlaying() == false)
            mediaPlayer.start();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        DebugLog.log("SMSAPP....CallReminder......onStop.....smsId=" + smsId + "..recipientId="
                + recipientId + "....number=" + phoneNumber);
        super.onStop();
    }
}
