/*
 * Imports scheduled text messages from a CSV file in an app folder on external storage, shows a
 * wait dialog while it runs, and reports the outcome in a toast. onPreExecute shows the dialog on
 * the UI thread, doInBackground runs importFile on a worker thread, and onPostExecute hands the
 * result to showResult. The file is read as a small state machine: an "_id" header row opens a
 * message block, the next row holds the message data, a "recipient_id" header row follows, and
 * recipient rows run until the next "_id" row or the end of the file. importFile writes the
 * counters and flags in the fields, and showResult reads them afterwards to build the message, so
 * they describe only one run.
 */
package com.sybenix.sms_scheduler.activities.import_export;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The String arguments go through doInBackground into importFile, which does not read them; the
 * file name is taken from fragment.csvFileName.
 */
public class ImportTask extends AsyncTask<String, Void, Boolean> {

    private Dialog progressDialog;
    /**
     * Set only when the CSV file cannot be opened, and checked first by showResult so it takes
     * precedence over any line number.
     */
    private boolean fileNotFound = false;
    /**
     * Record number of the first row that failed to parse; it stays 0 unless a parse check breaks
     * out of the loop.
     */
    private int errorLine = 0;
    /**
     * Counts every record read, header rows included, so errorLine matches the row's position in
     * the file; it is reset to 0 on an IOException so showResult falls back to the generic failure
     * text.
     */
    private int lineCount = 0;
    /**
     * Number of message blocks whose recipients were written; blocks already committed stay in the
     * database even if a later row fails.
     */
    private int importedCount = 0;
    final ImportExportFragment fragment;

    public ImportTask(ImportExportFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Builds the toast from the result and the counters, e.g. importedCount 3 with a failure at
     * record 12 gives "3 <partly text>; <failed with line text> 12".
     */
    protected void showResult(Boolean result){
        // An IllegalArgumentException from dismiss is caught and ignored, so the toast is still
        // shown.
        try{
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }catch (IllegalArgumentException e){

        }
        String importedMessage = "";

        if(importedCount > 0){
            if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free")) {
                importedMessage = Integer.toString(importedCount) + " " + fragment.getString(R.string.Import_Success_partly) + "; ";
            }else{
                importedMessage = Integer.toString(importedCount) + " " + fragment.getString(R.string.Import_Success_partly_Call) + "; ";
            }
        }
        String message;
        if(result){
            message = importedMessage + fragment.getString(R.string.Import_Success);
        }
        else{
            // Failure texts are chosen in order: missing file, then a parse error with its line,
            // then the generic text, which also covers an IOException because lineCount was reset.
            if(fileNotFound){
                message = fragment.getString(R.string.Import_Failed_FileNotFound) + " " + fragment.csvFileName;
            }
            else if(lineCount != 0){
                message = importedMessage + fragment.getString(R.string.Import_Failed_with_line_no) + " " + Integer.toString(errorLine);
            }
            else{
                message = importedMessage + fragment.getString(R.string.Import_Failed);
            }
        }


        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show(); //sends the message to the user
        // The import radio button is unchecked after every run, whether it succeeded or failed.
        fragment.importRadio.setChecked(false);
    }

    /**
     * Replaces the single pending alarm with one for the given message: it cancels the alarm
     * recorded in the database, then registers a new broadcast with the message's recipients and
     * records it again.
     */
    private void scheduleAlarm(long id, long timeInMilis, String message){

        AlarmManager alarmManager=(AlarmManager)fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
        Cursor c2 = fragment.db.getPendingAlarm();
        // the same intent is reused for cancelling the old alarm and scheduling the new one
        Intent iSms = new Intent(fragment.getActivity().getApplicationContext(), SMSHandleReceiver.class);
        iSms.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
        if(c2 != null){
            if(c2.moveToFirst()){
                // The old alarm is cancelled only when the stored time is positive.
                if (c2.getLong(c2.getColumnIndex("time")) > 0){
                    iSms.putExtra("ID", -1);
                    iSms.putExtra("NUMBER", " ");
                    iSms.putExtra("MESSAGE", " ");
                    PendingIntent pi = PendingIntent.getBroadcast(fragment.getActivity().getApplicationContext(), (int)c2.getLong(c2.getColumnIndex("pi_number")), iSms, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pi);
                    pi.cancel();
                }
            }
        }
        if(c2 != null) {
            c2.close();
        }

        // These extras are added after the cancellation and carry the real payload;
        // FLAG_UPDATE_CURRENT makes the new PendingIntent hold them.
        iSms.putExtra("SMS_ID", id);
        ArrayList<Long> recipients = fragment.db.getRecipientIds(id);
        long[] recipientsArray = new long[recipients.size()];
        for (int i=0; i<recipients.size(); i++){recipientsArray[i] = recipients.get(i);}
        iSms.putExtra("RECIPIENT_IDS", recipientsArray);
        iSms.putExtra("MESSAGE", message);

        Random r = new Random();
        // The request code is random and is saved by savePendingAlarm, so a later call can rebuild
        // the matching PendingIntent from pi_number and cancel it.
        int piNumber = r.nextInt();
        PendingIntent pi = PendingIntent.getBroadcast(fragment.getActivity().getApplicationContext(), piNumber, iSms, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm is recorded in the database before it is set, with the same time, request code
        // and recipients.
        fragment.db.savePendingAlarm(id, piNumber, recipientsArray, timeInMilis);
        AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, timeInMilis, pi);
    }

    /**
     * Returns false on a missing file, an IOException or the first row that fails to parse; an
     * empty file returns true with nothing imported.
     */
    protected Boolean importFile(String... url) {
        String appName = fragment.getString(R.string.app_name);
        // Whitespace is stripped from the app name to form the folder name, e.g. "SMS Scheduler
        // Free" gives the folder "SMSSchedulerFreeUlka".
        appName = appName.replaceAll("\\s", "");
        File externalStorage = Environment.getExternalStorageDirectory();
        File parentDir = new File(externalStorage, appName + "Ulka");
        // The result of mkdirs is not checked; if the folder is still missing, opening the file
        // below raises FileNotFoundException.
        if(!parentDir.exists()){
            parentDir.mkdirs();
        }

        File file = new File(parentDir, fragment.csvFileName);
        boolean success = true;
        try {
            CSVReader reader = new CSVReader(new FileReader(file));

            // readingSmsInfo is true only for the single row after an "_id" header;
            // readingRecipientInfo stays true from a "recipient_id" header until the next "_id"
            // header.
            boolean readingSmsInfo = false;
            boolean readingRecipientInfo = false;
            ArrayList<Recipient> recipients = new ArrayList<Recipient>();
            // -1 means no inserted message is waiting for its recipients to be written.
            long inLineSmsId = -1;
            long check_time = System.currentTimeMillis();
            try {
                String [] nextLine;
                String part;
                while ((nextLine = reader.readNext()) != null) {
                    lineCount = lineCount + 1;
                    //SmsInfo
                    part = nextLine[0];
                    // A new header first writes the recipients gathered for the previous message,
                    // so the list must not be cleared before this insert.
                    if(part.equalsIgnoreCase("_id")){
                        if(inLineSmsId != -1){
                            fragment.db.openWritable();
                            fragment.db.insertRecipients(inLineSmsId, recipients);
                            fragment.db.close();
                            importedCount++;
                            inLineSmsId = -1;
                        }
                        readingSmsInfo = true;
                        readingRecipientInfo = false;
                        recipients.clear();

                    }
                    else if(readingSmsInfo){
                        //last part, readingSmsInfo = false;
                        long mode;
                        String timeInString;
                        String timeInMilis;
                        int parts;
                        long repeatMode;
                        String endDate;
                        long type;
                        String message;
                        // SMS data row columns: 1 mode, 2 time text, 3 message, 4 time in millis,
                        // 5 parts, 7 repeat mode, 8 end date, 9 type. A short row is a bad line.
                        if (nextLine.length < 10) { errorLine = lineCount; success = false; break; }
                        timeInString = nextLine[2];
                        message = nextLine[3];
                        try{
                            parts = Integer.valueOf(nextLine[5]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for parts SmsInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        try{
                            // The value is parsed only to check that it is numeric and is parsed
                            // again when the message is inserted.
                            timeInMilis = Long.valueOf(nextLine[4]).toString();
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for timeInMilis SmsInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        try{
                             repeatMode = Integer.valueOf(nextLine[7]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for repeatMode SmsInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        endDate = nextLine[8];
                        try{
                             type = Integer.valueOf(nextLine[9]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for type SmsInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        try{
                            mode = Integer.valueOf(nextLine[1]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for mode SmsInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }


                        fragment.db.openWritable();
                        // The returned row id becomes the message id that every recipient read
                        // until the next header is linked to.
                        inLineSmsId = fragment.db.insertScheduledMessage(timeInString,
                                message,
                                parts,
                                Long.valueOf(timeInMilis),
                                (int) repeatMode,
                                endDate,
                                (int)type,
                                (int)mode);
                        fragment.db.close();

                        // Only one data row is read per block; any other rows before
                        // "recipient_id" match no branch and are skipped.
                        readingSmsInfo = false;


                    }

                    //RecipientInfo


                    else if(part.equalsIgnoreCase("recipient_id")){
                        // From here every row up to the next "_id" header is read as a recipient
                        // row.
                        readingRecipientInfo = true;
                    }
                    else if(readingRecipientInfo){
                        int inQueueRecipientSentCount;
                        int inQueueRecipientDelevrdCount;
                        int inQueueRecipientType;
                        int inQueueRecipientOperated;
                        String inQueueRecipientNumber;
                        String contactName;
                        String contactDetails;
                        long contactId;
                        try{
                            // Recipient row columns: 2 number, 3 contact name, 4 contact id, 5
                            // sent count, 6 delivered count, 9 operated, 10 contact details, 11
                            // type. A short row is a bad line.
                            if (nextLine.length < 12) { errorLine = lineCount; success = false; break; }
                            inQueueRecipientType = Integer.valueOf(nextLine[11]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for type RecipientInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        contactDetails = nextLine[10];
                        try{
                            contactId = Long.valueOf(nextLine[4]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for contactId RecipientInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        try{
                            inQueueRecipientSentCount = Integer.valueOf(nextLine[5]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for sent RecipientInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        try{
                            inQueueRecipientDelevrdCount = Integer.valueOf(nextLine[6]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for delivered RecipientInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }
                        inQueueRecipientNumber = nextLine[2];
                        contactName = nextLine[3];
                        try{
                            inQueueRecipientOperated = Integer.valueOf(nextLine[9]);
                        }
                        catch (NumberFormatException e){
                            errorLine = lineCount;
                            DebugLog.log("ULKA..........returning for operated RecipientInfo, inLineError=" + Integer.toString(errorLine));
                            success = false;
                            break;
                        }

                        // The recipient gets id -1 and is linked to the current message; it is
                        // only kept in memory until the block is written.
                        Recipient recipient = new Recipient(-1, inQueueRecipientType, contactDetails, contactId, inLineSmsId, inQueueRecipientSentCount, inQueueRecipientDelevrdCount, inQueueRecipientNumber, contactName, inQueueRecipientOperated);
                        // groupIds and groupTypes each get one -1 entry, so both lists have the
                        // same length.
                        recipient.groupIds.add(new Long(-1));
                        recipient.groupTypes.add(new Integer(-1));
                        recipients.add(recipient);
                    }
                }

                // The last block has no following "_id" header, so it is flushed here, with or
                // without recipients, unless an error stopped the loop.
                if(inLineSmsId != -1 && success){
                    fragment.db.openWritable();
                    fragment.db.insertRecipients(inLineSmsId, recipients);
                    fragment.db.close();
                    importedCount++;
                }
                else if(!success && inLineSmsId != -1){
                    fragment.db.openWritable();
                    fragment.db.deleteSms(inLineSmsId, fragment.getActivity());
                    fragment.db.close();
                }

                Intent intent;
                Cursor c;
                // Lists and the navigation drawer are refreshed through broadcasts only when at
                // least one block was imported, and the alarm is then checked against the earliest
                // scheduled message.
                if(importedCount > 0){
                    intent = new Intent();//update list view in history.
                    intent.setAction(fragment.getResources().getString(R.string.update_action));
                    fragment.getActivity().sendBroadcast(intent);
                    intent = new Intent();
                    intent.setAction(fragment.getResources().getString(R.string.update_nav_drawer));
                    fragment.getActivity().sendBroadcast(intent);
                    fragment.db.openWritable();
                    c = fragment.db.getNextScheduledSms();
                    if(c != null){
                        if(c.moveToFirst()){
                            long next_alarm_time = c.getLong(c.getColumnIndex("time_millis"));
                            String message = c.getString(c.getColumnIndex("message"));
                            long inner_sms = c.getLong(c.getColumnIndex("_id"));
                            // The alarm is moved only when none is pending (-1) or the new message
                            // is earlier, e.g. with a pending time of 10:00 a message at 9:30 is
                            // scheduled, while one at 11:00 leaves the alarm as it is.
                            if((fragment.db.getPendingAlarmTime() == -1) || (next_alarm_time < fragment.db.getPendingAlarmTime())){
                                scheduleAlarm(inner_sms, next_alarm_time, message);
                            }
                        }
                        else{
                            // No scheduled message remains, so the stored pending alarm record is
                            // cleared.
                            fragment.db.clearPendingAlarm();
                        }
                    }
                    else{
                        fragment.db.clearPendingAlarm();
                    }
                    if(c != null){
                        c.close();
                    }
                    fragment.db.close();
                }

                reader.close();
            }
            catch (IOException e){
                // Resetting lineCount makes showResult report the generic failure instead of a
                // line number.
                lineCount = 0;
                e.printStackTrace();
                success = false;
            }
        }
        catch (FileNotFoundException e){
            // Raised by the FileReader constructor before any row is read, so lineCount is still 0
            // and nothing was inserted.
            fileNotFound = true;
            e.printStackTrace();
            success = false;
        }



        return success;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Runs on a worker thread, so every database write and file read in importFile stays off
        // the UI thread.
        return importFile(strings);
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the UI thread after the import ends, where the dialog can be dismissed and the
        // toast shown.
        showResult(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so it stays up until showResult dismisses it.
        progressDialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.wait_dialog);
        progressDialog.setCancelable(false);
        TextView tv = (TextView) progressDialog.findViewById(R.id.wait_dialog_text);
        tv.setText(fragment.getString(R.string.Importing));
        progressDialog.show();
    }
}
