/*
 * Shows a full-screen missed-call screen over the lock screen for the number and time passed in
 * the launching intent, and wires call, snooze, dismiss and reschedule buttons to separate
 * listener classes that call back into it. onStart either shows a wait dialog and starts
 * ContactsLoadTask while the app-wide contacts are not loaded, or resolves the caller with
 * showRecipient and runs SmsTriggerTask. scheduleReminder stores a reminder message and its
 * recipient in SmsDatabase, re-arms the single pending alarm when the new time is sooner, and
 * sends two update broadcasts. A receiver for the dialog control action is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;
import com.sybenix.sms_scheduler.utils.DebugLog;
import com.sybenix.sms_scheduler.utils.SmsTriggerTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MissedCallReminder extends Activity {
	
	/**
	 * Built in onCreate as a MissedCallReceiver holding this activity, and registered for the
	 * dialog control action.
	 */
	protected BroadcastReceiver dismissReceiver;
	
	protected IntentFilter dialogControlFilter;
	/**
	 * Raw number from the MISSED_NUMBER extra, possibly null; passed to showRecipient and
	 * forwarded to ScheduleNewSms.
	 */
	String missedNumber;
			
	/**
	 * Empty hook; every path that finishes this screen calls it first.
	 */
	final void onDismissed () {
	}
	
	/**
	 * Passes the missed number as INTENTNUMBER, the extra ScheduleNewSms.onCreate reads when its
	 * intent carries no data URI, then closes this screen.
	 */
	final void openScheduleSms() {													
		Intent runScheduleSms = new Intent (MissedCallReminder.this, com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms.class);
		runScheduleSms.putExtra("MODE", 1);
		runScheduleSms.putExtra("TYPE", 2);
		runScheduleSms.putExtra("INTENTNUMBER", missedNumber);
		startActivity(runScheduleSms);			
		onDismissed();
		finish();
	}
	
	/**
	 * time is an offset in milliseconds from now, e.g. 300000 schedules the reminder five minutes
	 * after the call to this method.
	 */
	void scheduleReminder(long time) {
		// A private number leaves recipient unset (see showRecipient), so there is no one to call back.
		if(recipient == null) {
			dismiss();
			return;
		}
		long actualScheduleTime = System.currentTimeMillis()+time;
		String missedName = getString(R.string.missed_call);
		Date actualScheduleTimeDate = new Date(actualScheduleTime);
		// The same pattern parses MISSED_TIME in onCreate; here the text is stored beside the
		// millisecond time.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
		String actualScheduleTimeString = dateFormatter.format(actualScheduleTimeDate);
		database.openWritable();
		// The returned row id keys the recipient row and its group rows inserted next.
		long smsId = database.insertScheduledMessage(missedName, actualScheduleTimeString, 1, actualScheduleTime, 0, "", 2, 1);			
		long recId = database.insertRecipient(smsId, recipient.address, recipient.name, recipient.type, recipient.groupId, recipient.numberType);			
		// groupIds and groupTypes are read by the same index, so both lists must have the same
		// length. showRecipient adds exactly one entry to each.
		for(int i=0; i<recipient.groupIds.size(); i++)	database.insertRecipientGroup(smsId, recId, recipient.groupIds.get(i), recipient.groupTypes.get(i));				
		// One alarm is kept pending at a time: -1 means none, so the new reminder is armed when
		// nothing is pending or when it is due before the pending one; otherwise the pending alarm
		// is left alone.
		if((database.getPendingAlarmTime() == -1) || actualScheduleTime < database.getPendingAlarmTime()) {
			scheduleAlarm(smsId, actualScheduleTime);
		}
		// The database is closed before broadcasting, after every read and write for this reminder
		// is done.
		database.close();
		Intent widgetUpdate = new Intent();
		// Two broadcasts, with actions taken from string resources, announce that the scheduled
		// list has changed.
		widgetUpdate.setAction(getResources().getString(R.string.update_action));
		sendBroadcast(widgetUpdate);
		Intent drawerUpdate = new Intent();
		drawerUpdate.setAction(getResources().getString(R.string.update_nav_drawer));
		sendBroadcast(drawerUpdate);	
		onDismissed();
		finish();
	}
	
	/**
	 * Cancels the alarm recorded in the database, then registers a new broadcast PendingIntent for
	 * SMSHandleReceiver carrying this message's id and recipient ids, and records it as the
	 * pending alarm.
	 */
	private void scheduleAlarm(long smsId, long actualScheduleTime) {
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Cursor dueSmS = database.getPendingAlarm();			
		Intent receiverIntent = new Intent(getApplicationContext(), com.sybenix.sms_scheduler.receivers.SMSHandleReceiver.class);
		receiverIntent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
		// A saved time of 0 or less counts as no alarm. Cancelling needs a PendingIntent that
		// matches the saved one by component, action and request code (pi_number); extras play no
		// part in that match, so placeholder values are enough.
		if(dueSmS != null && dueSmS.moveToFirst() && (dueSmS.getLong(dueSmS.getColumnIndex("time")) > 0)) {
			receiverIntent.putExtra("ID", -1);
			receiverIntent.putExtra("NUMBER", " ");
			receiverIntent.putExtra("MESSAGE", " ");
			PendingIntent prevPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int)dueSmS.getLong(dueSmS.getColumnIndex("pi_number")), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			alarmManager.cancel(prevPendingIntent);
			prevPendingIntent.cancel();
		}
		if(dueSmS != null) dueSmS.close();
		// The ids are copied to a primitive long[] so they can travel as the RECIPIENT_IDS extra.
		ArrayList<Long> recipientIds = new ArrayList<Long> (database.getRecipientIds(smsId));
		Long[] temporaryRecipientIds = new Long[recipientIds.size()];
		for(int i=0; i<recipientIds.size(); i++)
			temporaryRecipientIds[i] = recipientIds.get(i);
		long[] actualRecipientIds = new long[temporaryRecipientIds.length];
	    for (int i = 0; i < actualRecipientIds.length; i++)
	        actualRecipientIds[i] = temporaryRecipientIds[i].longValue();	       		
		// The same intent object is reused; the placeholder extras set for cancelling are
		// overwritten here, except NUMBER.
		receiverIntent.putExtra("SMS_ID", smsId);
		receiverIntent.putExtra("RECIPIENT_IDS", actualRecipientIds);	
		receiverIntent.putExtra("MESSAGE", getString(R.string.missed_call));	
		// A random request code keeps this PendingIntent distinct; it is saved by savePendingAlarm
		// so the next call can rebuild and cancel it.
		int randomId = new Random().nextInt();
		PendingIntent piSender = PendingIntent.getBroadcast(getApplicationContext(), randomId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);			
		database.savePendingAlarm(smsId, randomId, actualRecipientIds, actualScheduleTime);
		AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, actualScheduleTime, piSender);
	}
	/**
	 * Shared exit path for back, the home button and reminders with no recipient.
	 */
	final void dismiss () {
		onDismissed();
		finish();
	}
	@Override
	public void onBackPressed(){
		dismiss();
	}
	
	TextView snoozeTextView;
	
	private SmsDatabase database;
	private TextView timeView;
	private TextView callerNameView;
	private TextView contactNumberView;
	
	/**
	 * Defaults to creation time in onCreate and is replaced only when MISSED_TIME parses.
	 */
	private Date missedTime;
	/**
	 * Non-cancelable dialog shown while contacts load in onStart.
	 */
	Dialog waitDialog;
	
	/**
	 * Null until showRecipient is given a number with at least one digit or plus sign;
	 * scheduleReminder checks for null.
	 */
	private com.sybenix.sms_scheduler.models.Recipient recipient;
		
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);    

	    missedTime = new Date();
	    database = new SmsDatabase (this);
	    dismissReceiver = new MissedCallReceiver (this);
	    setContentView(R.layout.missed_call);
	    Window window = this.getWindow();
	    // Adding the two flags works because each is a distinct single bit; together with the next
	    // line the screen shows over the lock screen and wakes the display.
	    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);	    
	    
	    missedNumber = getIntent().getStringExtra("MISSED_NUMBER");	   
	    
	    String missedNumberTime = getIntent().getStringExtra("MISSED_TIME");
	    // The pattern must match the sender's; on a ParseException the trace is printed and
	    // missedTime keeps the current time.
	    SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
	    if(missedNumberTime != null) {
	    	try {
				missedTime = dateFormatter.parse(missedNumberTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    }
	    
		RelativeLayout dismissButton = (RelativeLayout) findViewById(R.id.missed_call_dismiss);
		RelativeLayout callNowButton = (RelativeLayout) findViewById(R.id.missed_call_now);
		RelativeLayout snoozeButton = (RelativeLayout) findViewById(R.id.missed_call_snooze);
		snoozeTextView = (TextView) findViewById(R.id.missed_snooze_text);
		timeView = (TextView) findViewById(R.id.missed_call_time);
		RelativeLayout rescheduleButton = (RelativeLayout) findViewById(R.id.missed_call_reschedule);
		callerNameView = (TextView) findViewById(R.id.missed_caller_name);
		contactNumberView = (TextView) findViewById(R.id.missed_caller_contact_number);
		SimpleDateFormat sdf;
		// The short time follows the device's 12/24-hour setting; onStart may replace it with a
		// full date.
		if(android.text.format.DateFormat.is24HourFormat(this)){
		    sdf = new SimpleDateFormat("HH:mm");
		} else {
		    sdf = new SimpleDateFormat("hh:mm aa");
		}				
		timeView.setText(sdf.format(missedTime));	
		snoozeTextView.setText(getString(R.string.Snooze_5_min));
		
		waitDialog = new Dialog(MissedCallReminder.this, R.style.CallReminderAppSmsTheme);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(R.layout.missed_call_wait_dialog);
		waitDialog.setCancelable(false);
		    	    
	    dialogControlFilter = new IntentFilter();
		dialogControlFilter.addAction("com.sybenix.sms_scheduler.DIALOG_CONTROL_ACTION");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver throws.
		registerReceiver(dismissReceiver, dialogControlFilter);
	    
	    // Each button listener receives this activity so it can call its methods, such as
	    // openScheduleSms, scheduleReminder or dismiss.
	    callNowButton.setOnClickListener(new CallNumberListener(this));
	    snoozeButton.setOnClickListener(new MissedCallSnoozeListener(this));
		dismissButton.setOnClickListener(new MissedCallDismissListener(this));
		rescheduleButton.setOnClickListener(new ReminderCancelListener(this));
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(dismissReceiver);
		super.onDestroy();
		DebugLog.log("ULKA ...MissedCallReminder.....onDestroy");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	dismiss();
	        return true;	    
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void onPause() {	
		super.onPause();
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	/**
	 * Finds the first contact entry whose normalized stored number or raw number contains the
	 * normalized input, e.g. input "555-1234" becomes "5551234" and matches a stored "+15551234";
	 * a stored number shorter than the input never matches. Empty input, or input with no digit or
	 * plus sign, returns early and leaves recipient unchanged.
	 */
	protected void showRecipient(String actualNumber) {
		if(actualNumber == null || actualNumber.length() == 0)
			return;
		else if(normalizeNumber(actualNumber) == null || normalizeNumber(actualNumber).length() == 0)
			return;
		
		boolean found = false;
		int groupIndex = 0;
		int recipientIndex = 0;
		// The labeled break ends both loops at the first match, so earlier groups win over later
		// ones.
		loop1:
		for(int i=0; i<SmsSchedulerApplicationTrial.contacts.size(); i++) {
			for(int j=0; j<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size(); j++) {																	
				String addressName = SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number;
				String addressNumber = normalizeNumber(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).normalizedNumber);
				if(
					(addressNumber != null && addressNumber.length() != 0 && addressNumber.contains(normalizeNumber(actualNumber))) 
						|| 
					(addressName != null && addressName.length() != 0 && addressName.contains(normalizeNumber(actualNumber)))
				  ) { 										
	      			found = true;
	    			groupIndex = i;
	    			recipientIndex = j;
	    			break loop1;    			
				}
			}
		}
		
		// A match builds a type-2 recipient with the contact's name, id, stored number and its
		// type; no match builds a type-1 recipient whose name and address are both the raw number.
		if(found)
			recipient = new com.sybenix.sms_scheduler.models.Recipient(
					-1, 2, SmsSchedulerApplicationTrial.contacts.get(groupIndex).name, SmsSchedulerApplicationTrial.contacts.get(groupIndex).id, -1, 0, 0, 
					SmsSchedulerApplicationTrial.contacts.get(groupIndex).recipients.get(recipientIndex).number,
					SmsSchedulerApplicationTrial.contacts.get(groupIndex).recipients.get(recipientIndex).type);
		else
			recipient = new com.sybenix.sms_scheduler.models.Recipient(-1, 1, actualNumber, -1, -1, 0, 0, actualNumber, "");
		
		// Exactly one group id and one group type, both -1, so scheduleReminder's loop inserts a
		// single group row.
		recipient.groupIds.add(new Long(-1));
		recipient.groupTypes.add(new Integer(-1));
							
		// Type 1 shows only the number; type 2 shows the name plus "numberType: address" on a
		// second line.
		if(recipient.type == 1) {
			callerNameView.setText(recipient.address);
			contactNumberView.setVisibility(View.GONE);
		} else {
			callerNameView.setText(recipient.name);
			contactNumberView.setVisibility(View.VISIBLE);
			contactNumberView.setText((recipient.numberType + ": "  + recipient.address));
		}
	}
	
	/**
	 * Keeps only digits and '+', e.g. "+1 (555) 123-4567" gives "+15551234567"; returns null for
	 * null or empty input and the input itself when it is all digits. Input with neither digits
	 * nor plus, such as "abc", gives an empty string, which callers treat like null.
	 */
	public String normalizeNumber (String input) {
		
		if(input == null || input.length() == 0)
			return null;
		else if(input.matches("[0-9]+"))
			return input;
		
		ArrayList<Character> characters = new ArrayList<Character> ();
		for(int i=0; i<input.length(); i++) characters.add(new Character (input.charAt(i)));
		for(int i=0; i<characters.size(); i++) {
			if(characters.get(i).charValue() !='0' && characters.get(i).charValue() !='1' && characters.get(i).charValue() !='2' &&
				characters.get(i).charValue() !='3' && characters.get(i).charValue() !='4' && characters.get(i).charValue() !='5' &&
				characters.get(i).charValue() !='6' && characters.get(i).charValue() !='7' && characters.get(i).charValue() !='8' &&
				characters.get(i).charValue() !='9' && characters.get(i).charValue() !='+')
			{
				// Stepping i back after a removal re-checks the character that shifted into slot
				// i; without it adjacent non-digits would be skipped.
				characters.remove(i);
				i--;
			}
		}
		String actualNumber = new String ();
		for (int i =0; i<characters.size(); i++) {
		   actualNumber = actualNumber + characters.get(i);				
		}
		return actualNumber;		
	}
	
	@Override
	protected void onStart() {
		DebugLog.log("ULKA.............MissedCallReminder......onStart...num="+missedNumber+".....time="+missedTime.toString());
		super.onStart();
		Date now = new Date ();
		int nowDay = now.getDate();
		int missedCallDay = missedTime.getDate();
		long timeLapseMillis = now.getTime() - missedTime.getTime();		
		// Integer division means the first test holds only after two full days; the day-of-month
		// test covers the rest, e.g. a call at 23:50 seen at 00:10 gives 0 days but different
		// days, so the full date is shown.
		if(timeLapseMillis/86400000 > 1  || (nowDay != missedCallDay)) {
			DebugLog.log("ULKA.....MissedCallReminder...........now day="+nowDay+"....missed day="+missedCallDay);
			SimpleDateFormat sdf;   
			if(android.text.format.DateFormat.is24HourFormat(this)){
			   sdf = new SimpleDateFormat("EEE HH:mm, dd MMM yyyy");
			} else {
			   sdf = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
			}
			timeView.setText(sdf.format(missedTime));		
		}
		// The isShowing guard keeps a repeated onStart from starting a second loading task while
		// the first is still running.
		if(SmsSchedulerApplicationTrial.contactsLoaded == false) {
			if(!waitDialog.isShowing()) {
				waitDialog.show();
				new ContactsLoadTask(MissedCallReminder.this, 4).execute();			
			}
		}
		else {
			// With contacts already loaded, the caller is resolved straight away before
			// SmsTriggerTask runs.
			showRecipient(missedNumber);
			new SmsTriggerTask (MissedCallReminder.this).execute();
		}
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}

}
