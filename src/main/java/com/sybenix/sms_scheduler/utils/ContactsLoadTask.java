/*
 * Background task that builds the shared in-memory contact list and writes birthday SMS and call
 * schedules. doInBackground picks a path by taskType: 0 loads from the contacts provider through
 * the stored contacts table, 1 first empties that table and then loads the same way, 4 reuses the
 * stored table when it has rows, and 2 and 3 only schedule birthdays; other values do nothing.
 * Loading reads group names, copies phone rows into the database, reads them back into
 * SmsSchedulerApplicationTrial.contacts and attaches group ids, then clears and rebuilds birthday
 * schedules when their preferences are on. Each database step opens and closes the SmsDatabase
 * itself, except scheduleSms, which runs inside a session its caller opened. onPreExecute and
 * onPostExecute show and cancel a wait dialog for types 1, 2 and 3 and broadcast a dialog-control
 * action for types 0 and 4.
 */
package com.sybenix.sms_scheduler.utils;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Groups;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ContactsLoadTask extends AsyncTask<Void,Void,Void> {
	
	/**
	 * Chooses the branch in doInBackground, onPreExecute and onPostExecute; besides the documented
	 * 0, 2 and 3, the code also handles 1 (delete stored contacts, then load) and 4 (fill from the
	 * stored table).
	 */
	private int taskType;
	/**
	 * Created only in onPreExecute for task types 1, 2 and 3; stays null otherwise, which is why
	 * onPostExecute checks it before cancelling.
	 */
	private Dialog progressDialog = null;
	private SmsDatabase database;
	/**
	 * Set from the BIRTHDAY_MESSAGE preference at the start of scheduleBirthdays; the call
	 * schedules store it as is, while SMS schedules may prefix the contact name.
	 */
	private String birthdayMessage = "";
	private Context context;
	/**
	 * Formats the readable time string stored next to each schedule's millisecond time, for
	 * example "Mon 08:00 AM, 05 Jun 2023"-style text in the device locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");

	/**
	 * 
	 * @param context
	 * @param taskType - determines type of task to be done (0 - loading all 
	 * 					contacts, 2 - scheduling sms birthdays, 3 - scheduling calling birthdays)
	 */
	public ContactsLoadTask(Context context, int taskType) {
		// Checked first because the context is needed both to create the SmsDatabase and later for
		// the content resolver, preferences, strings and broadcasts.
		if (context == null) {
			throw new RuntimeException("context may not be null");
		}
		// One SmsDatabase instance serves the whole task; every method opens it in readable or
		// writable mode and closes it around each step.
		database = new SmsDatabase(context);
		this.context = context;
		this.taskType = taskType;
	}

	/**
	 * The order matters: read group names, fill the stored contacts table, read it back into
	 * contacts, record group memberships, then set preference flags and redo birthday
	 * schedules. It appends to contacts, so callers clear it first.
	 */
	private void loadContactsByPhone() {
		long time1 = System.currentTimeMillis();
		Cursor contactsCursor;
		Cursor groupCursor;
		long time2;
		long time3 = System.currentTimeMillis();
		
		ContentResolver cr = this.context.getContentResolver();
		List<GroupMembership> groupMemberships = new ArrayList<GroupMembership>();
		List<Long> groupIds = new ArrayList<Long>();
		List<String> groupNames = new ArrayList<String>();
		
		String[] grpProjection = new String[]{Groups._ID, Groups.TITLE};
		// Sorted by title without case, so of several groups sharing a title the first one
		// returned is the one kept.
		groupCursor = cr.query(Groups.CONTENT_URI, grpProjection, null, null, Groups.TITLE + " COLLATE NOCASE");
		
		if(groupCursor != null && groupCursor.moveToFirst()) {
			do{
				// A group is kept only when its title is non-null, not yet seen, and not equal to
				// the MyContactsGroup string; duplicate titles therefore keep just one id, and
				// groupNames and groupIds stay index-aligned for the lookup later.
				if(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE))!=null &&
							!groupNames.contains(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE))) && 
							!groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)).equals(context.getString(R.string.MyContactsGroup))) {
					groupNames.add(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)));
					DebugLog.log("ULKA ....loadContactsByPhone..grp.name="+groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)));
					groupIds.add(groupCursor.getLong(groupCursor.getColumnIndex(Groups._ID)));
				}	
			}while(groupCursor.moveToNext());
		}
		if (groupCursor != null) groupCursor.close();
		
		DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for getting group names="+(System.currentTimeMillis()-time3));
		
			time2 = System.currentTimeMillis();
			long contactId;
			LabeledValue labeledno;
			
			// Load phone contacts into the database
			database.openWritable();
			// Copies the provider's phone rows into the stored contacts table; the table is read
			// back right after instead of reading the provider directly, so both paths build
			// Contact objects from the same columns.
			database.loadPhoneContacts();
			database.close();
			
			DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for adding into database="+(System.currentTimeMillis()-time2));
			
			time2 = System.currentTimeMillis();
			/*This is to fill the contacts array*/
			database.openReadable();
			contactsCursor = database.getPhoneContacts();
			// Each stored row is one phone number; rows with the same ph_contact_id are merged
			// into one Contact, so a contact with two numbers yields one entry with two
			// recipients.
			if(contactsCursor!=null && contactsCursor.moveToFirst()) {
				do {
					contactId = contactsCursor.getLong(contactsCursor.getColumnIndex("ph_contact_id"));
					labeledno = new LabeledValue(contactId, contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_number")),
													contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_type")));
					labeledno.normalizedNumber = contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_number2"));
					boolean phonenofound = false;
					for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
						if (contactId == SmsSchedulerApplicationTrial.contacts.get(i).id) {
							boolean alreadyAdded = false;
							for(int j = 0;j<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();j++) {
								// A number is skipped only on an exact string match with one
								// already on that contact; the same number written with different
								// spacing is added again.
								if(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number!=null && 
													labeledno.number!=null && SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number.equals(labeledno.number)) {
									alreadyAdded = true; break;
								}
							}
							if(!alreadyAdded) SmsSchedulerApplicationTrial.contacts.get(i).recipients.add(labeledno);

							phonenofound = true;
							break;
						}
					}
					// The first row seen for a contact id creates the Contact and takes its name
					// and starred flag; later rows for that id only add numbers.
					if (phonenofound == false) {
						Contact contact = new Contact();
						contact.id = contactId;
						contact.name = contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_name"));
						contact.recipients.add(labeledno);
						// A non-zero ph_contact_starred value marks the contact as selected.
						if (contactsCursor.getInt(contactsCursor.getColumnIndex("ph_contact_starred")) != 0){
								contact.selected = true;
						}
						SmsSchedulerApplicationTrial.contacts.add(contact);
					}
				} while(contactsCursor.moveToNext());
			}
			if(contactsCursor!=null) contactsCursor.close();
			database.close();
			
			DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for filling contactsList="+(System.currentTimeMillis()-time2));
			
			time3 = System.currentTimeMillis();
			
			database.openWritable();
			// For every kept group, asks the provider's data table for the contact ids whose
			// GROUP_ROW_ID matches, and records each pair both in the database and in
			// groupMemberships for the in-memory link below.
			for(int i = 0;i<groupIds.size();i++) {
				String whereClause = String.format("%s = ?", ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
				String whereArgs[] = {Long.toString(groupIds.get(i))};
				Cursor groupContactsCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID}, whereClause, whereArgs, null);
				
				if(groupContactsCursor != null && groupContactsCursor.moveToFirst()) {
					DebugLog.log("ULKA...loadContactsByPhone  grp name="+groupNames.get(i)+"   grp size="+groupContactsCursor.getCount());
					do{
						database.addPhContactIdGroupId(groupContactsCursor.getLong(0),groupIds.get(i));
						groupMemberships.add(new GroupMembership(this, groupContactsCursor.getLong(0),groupIds.get(i)));
					}while(groupContactsCursor.moveToNext());
				}
				if(groupContactsCursor!=null) groupContactsCursor.close();
			}
			
			database.close();
			
			DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for addPhContactIdGroupId ="+(System.currentTimeMillis()-time3));
			
			time3 = System.currentTimeMillis();
			//now we link the contacts list with groups
			for(int i = 0;i<SmsSchedulerApplicationTrial.contacts.size();i++) {
				for(int j = 0;j<groupMemberships.size();j++) {
					if(groupMemberships.get(j).contactId==SmsSchedulerApplicationTrial.contacts.get(i).id)
						SmsSchedulerApplicationTrial.contacts.get(i).groupIds.add(groupMemberships.get(j).groupId);
				}	
			}
			
			DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for filling groupRowId="+(System.currentTimeMillis()-time3));
			
			time3 = System.currentTimeMillis();
			SharedPreferences prefs = this.context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
			// Four string flags are written as "1" in a single commit, which writes synchronously
			// before the birthday step reads from the same preferences.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("loadNativeGroups", "1");
			editor.putString("loadManageGroups", "1");
			editor.putString("loadPrivateGroups", "1");
			editor.putString("loadRecentContacts", "1");
			editor.commit();
			
			boolean scheduleSmsBDay = prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false);
			boolean scheduleCallBDay = prefs.getBoolean("CALL_ON_BIRTHDAY", false);
			
			// An enabled kind is cleared and rebuilt so changed birthdays replace old schedules; a
			// disabled kind has its schedules deleted below. With both off, two deletes and two
			// nav-drawer broadcasts happen.
			if(scheduleSmsBDay || scheduleCallBDay){
				//clear all birthday schedules so we updated birthday list if any
				clearBirthdaySchedules(scheduleSmsBDay, scheduleCallBDay);
				scheduleBirthdays(scheduleSmsBDay, scheduleCallBDay);
			}
			if(!scheduleSmsBDay) {
				database.openWritable();
				database.deleteBirthdaySmsSchedules(context);
				database.close();
				Intent intent = new Intent();
				intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
				context.sendBroadcast(intent);
			}
			
			if(!scheduleCallBDay) {
				database.openWritable();
				database.deleteBirthdayCallSchedules(context);
				database.close();
				Intent intent = new Intent();
				intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
				context.sendBroadcast(intent);
			}
			
			long time4 = System.currentTimeMillis();
			DebugLog.log("ULKA ....loadContactsByPhone...Time Taken for filling scheduling birthday sms="+(time4-time3));
			DebugLog.log("ULKA ....loadContactsByPhone...Total="+(time4-time1));
	}
	
	/**
	 * Only one alarm is kept. The stored alarm is cancelled by rebuilding a PendingIntent with the
	 * same component, action and request code ("pi_number"). Extras take no part in that match.
	 * The caller must have the database open, because getPendingAlarm and savePendingAlarm run
	 * here without opening it.
	 */
	private void scheduleSms(long rowId, long timMillis, String text) {
		PendingIntent pi;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Read before anything is cancelled, because its pi_number is the request code needed to
		// rebuild and cancel the earlier PendingIntent.
		Cursor cursor = database.getPendingAlarm();
		 
		Intent i = new Intent(context.getApplicationContext(), SMSHandleReceiver.class);
		i.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
		
		// A stored time of 0 or less is treated as no active alarm, so nothing is cancelled.
		if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("time")) > 0 ) {
			i.putExtra("ID", -1);
			i.putExtra("NUMBER", " ");
			i.putExtra("MESSAGE", " ");
			
			pi = PendingIntent.getBroadcast(context.getApplicationContext(), 
				(int)(cursor.getLong(cursor.getColumnIndex("pi_number"))), i, PendingIntent.FLAG_UPDATE_CURRENT );
			am.cancel(pi);
			pi.cancel();
		}
		
		if(cursor!=null) cursor.close();
		
		// The new intent reuses the same Intent object, so it carries the same action and
		// component as the cancelled one; the extras set here overwrite the ones set above.
		i.putExtra("SMS_ID", rowId);
		// Recipient ids come from the database for this schedule row and are copied into a
		// primitive long array for the intent extra.
		ArrayList<Long> recipientIds = database.getRecipientIds(rowId);
		long[] recipients = new long[recipientIds.size()];
		for(int j=0;j<recipientIds.size();j++){
				recipients[j] = recipientIds.get(j);
		}
		i.putExtra("RECIPIENT_IDS", recipients);
		i.putExtra("MESSAGE", text);
		
		// The random request code is saved with savePendingAlarm so that a later call can rebuild
		// the matching PendingIntent from pi_number and cancel it.
		int k = new Random().nextInt();
		pi = PendingIntent.getBroadcast(context.getApplicationContext(), k, 
				i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		database.savePendingAlarm(rowId,k,recipients,timMillis);
		AlarmScheduler.setAlarm(am, AlarmManager.RTC_WAKEUP, timMillis, pi);
		
	}
	
	/**
	 * Deletes the schedules of each enabled kind in its own session, then always sends one
	 * update_nav_drawer broadcast, even when both flags are false.
	 */
	private void clearBirthdaySchedules(boolean sendSmsBday, boolean makeCallBday) {
		if(sendSmsBday) {
			database.openWritable();
			database.deleteBirthdaySmsSchedules(context);
			database.close();
		}
		
		if(makeCallBday) {
			database.openWritable();
			database.deleteBirthdayCallSchedules(context);
			database.close();
		}
		Intent intent = new Intent();
		intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
		context.sendBroadcast(intent);
	}
	
	/**
	 * Empties the stored contacts table so loadContactsByPhone refills it from the provider
	 * instead of adding to old rows.
	 */
	private void reloadContacts(){
		database.openWritable();
		database.deletePhoneContacts();
		database.close();
		//and then we add it
		loadContactsByPhone();
	}
	
	/**
	 * Builds birthday schedules from the contacts provider's birthday events, matched against the
	 * in-memory contacts list. For types 2 and 3, that list is whatever was loaded earlier.
	 */
	private void scheduleBirthdays(boolean sendSmsBirthday, boolean makeCallBirthday) {
		int i,j = 0;
	    String data;
		boolean birthdayfound = false;
		// Reset to false for every birthday row inside the loop, so this starting value is never
		// used.
		boolean birthday_fired_today = true;
		String timeString;
		Date birthdayDate = null;
	    SharedPreferences prefs = context.getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
	    // Tried in order and the first format that parses without ParseException wins; only month
	    // and day are used afterwards, so year-less forms such as "--MM-dd" work too.
	    SimpleDateFormat[] f = new SimpleDateFormat[]{new SimpleDateFormat("dd-MMM-yyyy"), 
	    		new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("--MM-dd"), 
	    		new SimpleDateFormat("dd-MMM"), new SimpleDateFormat("dd MMM yyyy"), 
	    		new SimpleDateFormat("d MMM"), new SimpleDateFormat("dd MMM yyyy"), 
	    		new SimpleDateFormat("d MMM yyyy"), new SimpleDateFormat("MMM dd, yyyy")};
	    ArrayList<String> messageList; 
	    HashMap<String,Object> repeatHash;
	    ArrayList<Boolean> weekBoolean;
		ArrayList<Boolean> monthBoolean;
		
		boolean include_name_in_bdsms = prefs.getBoolean("INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS", false);
	    
	    SmsManager smsManager;
	    
	    // Used only to split the SMS text into parts so the schedule records how many parts it
	    // will need.
	    smsManager = SmsManager.getDefault();
	    
		
		birthdayMessage = prefs.getString("BIRTHDAY_MESSAGE", context.getString(R.string.default_birthday_message));
		ArrayList<Recipient> recipientList; 
		Date dt = new Date();
		int minute,hour,dayOfMonth,month,year;
		// The deprecated Date getters return the year minus 1900 and a 0-based month, hence the
		// +1900 and +1.
		minute = dt.getMinutes();
		hour = dt.getHours();
		dayOfMonth = dt.getDate();
		month = dt.getMonth()+1;
		year = dt.getYear()+1900;
		// Asks the provider's data table for birthday events only; each row gives a contact id and
		// the raw start-date text.
		Cursor contactsCursor = this.context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID,Event.START_DATE},
					Event.MIMETYPE + "= ?" + " AND " + Event.TYPE + "="
							+ Event.TYPE_BIRTHDAY,
					new String[] { Event.CONTENT_ITEM_TYPE }, null);

		if (contactsCursor != null && contactsCursor.moveToFirst()) {
			do {
				birthdayfound = false;
				birthday_fired_today = false;
				for(i = 0;i<SmsSchedulerApplicationTrial.contacts.size();i++){
					// After this loop, i is the index of the matching contact, or
					// contacts.size() when none matches. This relies on contacts already
					// being filled.
					if(contactsCursor.getLong(contactsCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))!=SmsSchedulerApplicationTrial.contacts.get(i).id) continue;
					else break;
				}
				
				// Birthdays of contacts not in the in-memory list are skipped.
				if(i==SmsSchedulerApplicationTrial.contacts.size()){
					continue;
				}
				
				String mobilePhNo = "";
				// Takes the first number whose type equals the Mobile string; a contact with no
				// such number keeps an empty string and is skipped just below.
				for(j = 0;j<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();j++){
					if(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).type!=null &&
							SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).type.equals(context.getString(R.string.Mobile))){
						mobilePhNo = SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number;
						break;
					}
				}
				
				data = contactsCursor.getString(contactsCursor.getColumnIndex(Event.START_DATE));
				
				if (mobilePhNo.length() == 0 || data == null || data.length() == 0) continue;
				
				Calendar cal = Calendar.getInstance();
	            for (SimpleDateFormat date : f) {
	                try {
	                    cal.setTime(date.parse(data));
	                    birthdayfound = true;
	                    break;
	                } catch (ParseException ignored) {}
	            }

	            if (!birthdayfound){
	            	continue;
	            }
	            
	            // Calendar.MONTH is 0-based, so +1 makes it comparable with month. Example: today
	            // month 6 day 10 and a birthday of month 3 day 5 gives birth_year = year + 1; a
	            // birthday of month 8 day 1 stays in this year.
	            int birth_month = cal.get(Calendar.MONTH)+1,birth_day = cal.get(Calendar.DATE);
	            // next occurrence of the birthday: this year, or next year if already past
	            int birth_year = year;
	            if(birth_month<month || (birth_month==month && birth_day<dayOfMonth))
	            	birth_year++;

	            // When the birthday is today, gcal keeps the current date and time and only its
	            // hour and minute change later; otherwise it starts at midnight of the next
	            // occurrence.
	            GregorianCalendar gcal=new GregorianCalendar();
				if(birth_month == month && birth_day == dayOfMonth)
					birthday_fired_today = true;
				else
					gcal = new GregorianCalendar(birth_year,birth_month-1,birth_day);
				
				// Schedule sms
				if(sendSmsBirthday){
					long row_id;
					long schedule_on = 0;
					
					//as this birthday is already set for today for next year
					if(birthday_fired_today) {
						database.openReadable();
						if(database.hasBirthdaySmsToday(SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id)) {
							schedule_on = 1;
							gcal = new GregorianCalendar(year+1,birth_month-1,birth_day);
						}
						database.close();
					}
					
					timeString = prefs.getString("BIRTHDAY_SMS_TIME", null);
					SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
					birthdayDate = new Date();
					// Without a BIRTHDAY_SMS_TIME preference the send time is 08:00; otherwise
					// text like "07:30 PM" parses to hour 19, minute 30. If parsing throws,
					// birthdayDate keeps the current time, so the current hour and minute are
					// used.
					if(timeString == null) {
						gcal.set(GregorianCalendar.HOUR_OF_DAY, 8);
						gcal.set(GregorianCalendar.MINUTE, 0);
					}
					else{
						try{
							birthdayDate =format.parse(timeString);
						}catch(ParseException e){e.printStackTrace();}
						gcal.set(GregorianCalendar.HOUR_OF_DAY, birthdayDate.getHours());
						gcal.set(GregorianCalendar.MINUTE, birthdayDate.getMinutes());
					}
					
					// Catch-up for a birthday that is today when the chosen time has already
					// passed: with the time set to 08:00 and the clock at 10:30, the SMS is set to
					// 10:32 today.
					if(birthday_fired_today && schedule_on == 0 && (gcal.get(GregorianCalendar.HOUR_OF_DAY) < hour || (gcal.get(GregorianCalendar.HOUR_OF_DAY)==hour 
							&& gcal.get(GregorianCalendar.MINUTE) < minute))) {
						gcal.set(GregorianCalendar.HOUR_OF_DAY, hour);
						gcal.set(GregorianCalendar.MINUTE, minute);
						gcal.add(Calendar.MINUTE, 2);
					}
					
					timeString = dateFormat.format(gcal.getTime());
					database.openWritable();
					
					// With INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS on, the text becomes the prefix
					// string, a space, the contact name, a newline and then the stored birthday
					// message.
					String message = birthdayMessage;
					if(include_name_in_bdsms)
						message = this.context.getString(R.string.birthday_message_prefix)+" "+
									SmsSchedulerApplicationTrial.contacts.get(i).name+"\n"+this.birthdayMessage;
					
    				// divideMessage splits the text into SMS-sized parts; their count is stored
    				// with the schedule.
    				messageList = smsManager.divideMessage(message);
					// Builds the repeat parameters with no weekday and no day of the month
					// selected, serialized to a JSON string by JsonHelper for
					// insertScheduledMessage.
					repeatHash = new HashMap<String,Object>();
    				weekBoolean = new ArrayList<Boolean>();
    				for(int k=0;k<7;k++)
    					weekBoolean.add(false);//No weekday checked
    				monthBoolean = new ArrayList<Boolean>();
    				for(int k=0;k<31;k++)
    					monthBoolean.add(false);//No day of the month is checked
    				repeatHash.put("repeat_hash_frequency",1);
    				repeatHash.put("repeat_hash_week_boolean",weekBoolean);
    				repeatHash.put("repeat_hash_month_boolean", monthBoolean);
    				repeatHash.put("repeat_hash_end_mode", 0);
    				repeatHash.put("repeat_hash_end_frequency", 1);
    				repeatHash.put("repeat_hash_end_date", new Date());
    				repeatHash.put("repeat_hash_last_sent_time", 0l);
    				
    				String parametersString = new JsonHelper().toJson(repeatHash);
					
    				// gcal's milliseconds are the send time and timeString is its readable form;
    				// the returned row id links the recipient rows inserted next.
    				row_id = database.insertScheduledMessage(message, timeString, messageList.size(), gcal.getTimeInMillis(), 6, parametersString, 1, 0);
    				
    				recipientList = new ArrayList<Recipient>();
    				// A single recipient is built from the contact's name, id and chosen mobile
    				// number, with one group id of -1 and group type -1, so the loop below inserts
    				// exactly one recipient-group row.
    				Recipient recipient = new Recipient( -1, 2, SmsSchedulerApplicationTrial.contacts.get(i).name, 
							SmsSchedulerApplicationTrial.contacts.get(i).id, -1l, 0, 0, mobilePhNo,context.getString(R.string.Mobile));
    				recipient.groupIds.add(-1l);
    				recipient.groupTypes.add(-1);
    				recipientList.add(recipient); 

					long id = database.insertRecipient(row_id, recipientList.get(0).address,SmsSchedulerApplicationTrial.contacts.get(i).name, 2,
							SmsSchedulerApplicationTrial.contacts.get(i).id, recipientList.get(0).numberType);
					recipientList.get(0).id = id;
					
					for(int k=0;k<recipientList.get(0).groupIds.size();k++){
						database.insertRecipientGroup(row_id,recipientList.get(0).id,recipientList.get(0).groupIds.get(k),recipientList.get(0).groupTypes.get(k));
					}
					
					database.close();
				}
				//Schedule call
				if(makeCallBirthday){
					long row_id;
					
					//as this birthday is already set for today for next year
					if(birthday_fired_today) {
						database.openReadable();
						if(database.hasBirthdayCallToday(SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id)){
							gcal = new GregorianCalendar(year+1,birth_month-1,birth_day);
						}
						database.close();
					}
					
					// Same time rules as the SMS branch but read from BIRTHDAY_CALL_TIME: 08:00 by
					// default, and the current hour and minute if parsing fails.
					timeString = prefs.getString("BIRTHDAY_CALL_TIME", null);
					if(timeString == null) {
						gcal.set(GregorianCalendar.HOUR_OF_DAY, 8);
						gcal.set(GregorianCalendar.MINUTE, 0);
					}
					else{
						SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
						birthdayDate = new Date();
						try{
							birthdayDate =format.parse(timeString);
						}catch(ParseException e){e.printStackTrace();}
						gcal.set(GregorianCalendar.HOUR_OF_DAY, birthdayDate.getHours());
						gcal.set(GregorianCalendar.MINUTE, birthdayDate.getMinutes());
					}
					timeString = dateFormat.format(gcal.getTime());
					database.openWritable();
					
					repeatHash = new HashMap<String,Object>();
    				weekBoolean = new ArrayList<Boolean>();
    				for(int k=0;k<7;k++)
    					weekBoolean.add(false);//No weekday checked
    				monthBoolean = new ArrayList<Boolean>();
    				for(int k=0;k<31;k++)
    					monthBoolean.add(false);//No day of the month is checked
    				repeatHash.put("repeat_hash_frequency",1);
    				repeatHash.put("repeat_hash_week_boolean",weekBoolean);
    				repeatHash.put("repeat_hash_month_boolean", monthBoolean);
    				repeatHash.put("repeat_hash_end_mode", 0);
    				repeatHash.put("repeat_hash_end_frequency", 1);
    				repeatHash.put("repeat_hash_end_date", new Date());
    				repeatHash.put("repeat_hash_last_sent_time", 0l);
    				
    				String parametersString = new JsonHelper().toJson(repeatHash);
    				
					// The call schedule stores the plain birthday message with a part count of 1.
					row_id = database.insertScheduledMessage(this.birthdayMessage, timeString, 1, gcal.getTimeInMillis(), 6, parametersString, 1, 1);
					
					recipientList = new ArrayList<Recipient>();
					Recipient recipient = new Recipient( -1, 2, SmsSchedulerApplicationTrial.contacts.get(i).name, 
							SmsSchedulerApplicationTrial.contacts.get(i).id, -1l, 0, 0, mobilePhNo,context.getString(R.string.Mobile));
					recipient.groupIds.add(-1l);
					recipient.groupTypes.add(-1);
					recipientList.add(recipient);
					
					long id = database.insertRecipient(row_id, recipientList.get(0).address,SmsSchedulerApplicationTrial.contacts.get(i).name, 2,
							SmsSchedulerApplicationTrial.contacts.get(i).id, recipientList.get(0).numberType);
					recipientList.get(0).id = id;
					
					for(int k=0;k<recipientList.get(0).groupIds.size();k++){
						database.insertRecipientGroup(row_id,recipientList.get(0).id,recipientList.get(0).groupIds.get(k),recipientList.get(0).groupTypes.get(k));
					}
					
					database.close();
				}
			} while (contactsCursor.moveToNext());
		}
		if (contactsCursor != null) 
			contactsCursor.close();
		
		// Sent once after all birthday rows are processed, whether or not any schedule was
		// written.
		Intent intent = new Intent();
		intent.setAction(context.getResources().getString(R.string.update_nav_drawer));
		context.sendBroadcast(intent);
		
		{
			// Takes the earliest stored schedule; the database stays open because scheduleSms
			// reads and writes the pending alarm without opening it.
			database.openWritable();
			Cursor cursor = database.getNextScheduledSms();
			
			if(cursor!=null && cursor.moveToFirst()) {
				long timeMillis = cursor.getLong(cursor.getColumnIndex("time_millis"));
				String text = cursor.getString(cursor.getColumnIndex("message"));
				
				// A pending alarm time of -1, or one later than this schedule, makes scheduleSms
				// replace the stored alarm; an earlier pending alarm is left alone.
				if (database.getPendingAlarmTime() == -1 || timeMillis < database.getPendingAlarmTime()) {
					scheduleSms(cursor.getLong(cursor.getColumnIndex("_id")),
							timeMillis,text);
				}
			}
			else {
				// With no scheduled row left, the stored pending alarm record is cleared.
				database.clearPendingAlarm();
			}
			
			if(cursor!=null) cursor.close();
			database.close();
		}
	}
	
	private void fillContactsList() {
		long time1 = System.currentTimeMillis();
		Cursor groupCursor;
		//check database
		database.openReadable();
		int dbContactsCount = database.getPhoneContactsCount();
		database.close();
		// An empty stored table with a provider that has phone rows sends control to
		// loadContactsByPhone and returns; if the provider has none, the stored-table path below
		// runs and finds no rows.
		if(dbContactsCount == 0){
			// nothing stored yet: load everything from the phone if it has contacts
			String[] phoneProjection = new String[]{Phone.NORMALIZED_NUMBER, Phone.NUMBER, Phone.CONTACT_ID,
					Phone.TYPE, Phone.LABEL, Phone.DISPLAY_NAME, Phone.STARRED};
			Cursor phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI, phoneProjection,
					null, null, Phone.DISPLAY_NAME + " COLLATE NOCASE");
			// The phone cursor is used only for its row count and is closed on both paths.
			if (phoneCursor != null && phoneCursor.getCount() != 0) {
				loadContactsByPhone();
				phoneCursor.close();
				return;
			}
			if (phoneCursor != null) phoneCursor.close();
		}
		
		long contactId;
		LabeledValue labeledno;
		database.openReadable();
		Cursor contactsCursor = database.getPhoneContacts();
		// Builds Contact objects from the stored table with the same merging rules as
		// loadContactsByPhone: one Contact per id, numbers added unless an identical string is
		// already present.
		if(contactsCursor!=null && contactsCursor.moveToFirst()) {
			do {
				contactId = contactsCursor.getLong(contactsCursor.getColumnIndex("ph_contact_id"));
				labeledno = new LabeledValue(contactId, contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_number")),
												contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_type")));
				labeledno.normalizedNumber = contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_number2"));
				boolean phonenofound = false;
				for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
					if (contactId == SmsSchedulerApplicationTrial.contacts.get(i).id) {
						boolean alreadyAdded = false;
						for(int j = 0;j<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();j++) {
							if(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number!=null && 
												labeledno.number!=null && SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number.equals(labeledno.number)) {
								alreadyAdded = true; break;
							}
						}
						if(!alreadyAdded) SmsSchedulerApplicationTrial.contacts.get(i).recipients.add(labeledno);

						phonenofound = true;
						break;
					}
				}
				if (phonenofound == false) {
					Contact cont = new Contact();
					cont.id = contactId;
					cont.name = contactsCursor.getString(contactsCursor.getColumnIndex("ph_contact_name"));
					cont.recipients.add(labeledno);
					if (contactsCursor.getInt(contactsCursor.getColumnIndex("ph_contact_starred")) != 0)
						cont.selected = true;
					SmsSchedulerApplicationTrial.contacts.add(cont);
				}
			} while(contactsCursor.moveToNext());
		}
		if(contactsCursor!=null) contactsCursor.close();
		database.close();
				
				List<GroupMembership> groupMemsList = new ArrayList<GroupMembership>();
				database.openWritable();
				// Memberships stored earlier are reused; only when the relation table is empty are
				// they rebuilt from the provider and written back with addPhContactIdGroupId,
				// which is why the database is opened writable. A null cursor leaves the list
				// empty.
				Cursor cursor = database.getContactGroupRelations();
				
				if(cursor!=null && cursor.getCount()==0){
					ContentResolver cr = this.context.getContentResolver();
					List<Long> groupIds = new ArrayList<Long>();
					List<String> groupNames = new ArrayList<String>();
					
					String[] grpProjection = new String[]{Groups._ID, Groups.TITLE};
					groupCursor = cr.query(Groups.CONTENT_URI, grpProjection, null, null, Groups.TITLE + " COLLATE NOCASE");
					
					if(groupCursor != null && groupCursor.moveToFirst()) {
						do{
							// Same title filter as in loadContactsByPhone: non-null, not seen yet,
							// and not the MyContactsGroup title.
							if(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE))!=null &&
										!groupNames.contains(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE))) && 
										!groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)).equals(context.getString(R.string.MyContactsGroup))) {
								groupNames.add(groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)));
								DebugLog.log("ULKA ....fillContactsList..grp.name="+groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE)));
								groupIds.add(groupCursor.getLong(groupCursor.getColumnIndex(Groups._ID)));
							}	
						}while(groupCursor.moveToNext());
					}
					if (groupCursor != null) groupCursor.close();
					
					for(int i = 0;i<groupIds.size();i++) {
						String whereClause = String.format("%s = ?", ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
						String whereArgs[] = {Long.toString(groupIds.get(i))};
						Cursor groupContactsCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID}, whereClause, whereArgs, null);
						
						if(groupContactsCursor != null && groupContactsCursor.moveToFirst()) {
							DebugLog.log("ULKA...fillContactsList  grp name="+groupNames.get(i)+"   grp size="+groupContactsCursor.getCount());
							do{
								database.addPhContactIdGroupId(groupContactsCursor.getLong(0),groupIds.get(i));
								groupMemsList.add(new GroupMembership(this, groupContactsCursor.getLong(0),groupIds.get(i)));
							}while(groupContactsCursor.moveToNext());
						}
						if(groupContactsCursor!=null) groupContactsCursor.close();
					}
				}
				else if(cursor!=null && cursor.moveToFirst()){
					do {
						GroupMembership groupMem = new GroupMembership(this, cursor.getLong(cursor.getColumnIndex("con_grp_rel_contact_id")),
								cursor.getLong(cursor.getColumnIndex("con_grp_rel_group_id")));
						groupMemsList.add(groupMem);
					}while(cursor.moveToNext());
				}
				
				if(cursor!=null) cursor.close();
				database.close();
				
				//now we link the contacts list with groups
				for(int i = 0;i<SmsSchedulerApplicationTrial.contacts.size();i++) {
					for(int j = 0;j<groupMemsList.size();j++) {
						if(groupMemsList.get(j).contactId==SmsSchedulerApplicationTrial.contacts.get(i).id)
							SmsSchedulerApplicationTrial.contacts.get(i).groupIds.add(groupMemsList.get(j).groupId);
					}	
				}
				
				DebugLog.log("ULKA ....fillContactsList...Time Taken for filling contacts="+(System.currentTimeMillis()-time1));
	}
	
	/**
	 * Sent when a plain load (type 0 or 4) ends, since those types show no dialog of their own.
	 */
	private void sendDialogControlBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.sybenix.sms_scheduler.DIALOG_CONTROL_ACTION");
		context.sendBroadcast(intent);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	
		
		// The three loading types clear the shared list and set contactsLoaded to false before
		// filling, because the fill methods only append; they fall through to set it true at the
		// end.
		if(taskType==4) {
			SmsSchedulerApplicationTrial.contacts.clear();
			SmsSchedulerApplicationTrial.contactsLoaded = false;
			
			fillContactsList();
		}
		else if(taskType==0) {
			SmsSchedulerApplicationTrial.contacts.clear();
			SmsSchedulerApplicationTrial.contactsLoaded = false;
			loadContactsByPhone();
		}
		else if(taskType==1){
			SmsSchedulerApplicationTrial.contacts.clear();
			SmsSchedulerApplicationTrial.contactsLoaded = false;
			reloadContacts();
		}
		else if(taskType==3) {
			scheduleBirthdays(false, true);
			return null;
		}
		else if(taskType==2) {
			scheduleBirthdays(true, false);
			return null;
		}
		else {
			return null;
		}
		SmsSchedulerApplicationTrial.contactsLoaded = true;
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Types 2 and 3 show a non-cancelable wait dialog with their own text; type 1 shows the
		// same layout with its default text.
		if(taskType == 2) {
			progressDialog = new Dialog(context,R.style.DialogAppSmsTheme);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			((TextView)progressDialog.findViewById(R.id.wait_dialog_text)).setText(context.getString(R.string.Scheduling_Birthday_SMS));
			progressDialog.show();
			DebugLog.log("ULKA.........ContactsAsync....Scheduling_Birthday_SMS");
		}
		else if(taskType == 3) {
			progressDialog = new Dialog(context,R.style.DialogAppSmsTheme);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			((TextView)progressDialog.findViewById(R.id.wait_dialog_text)).setText(context.getString(R.string.Scheduling_Birthday_Call));
			progressDialog.show();
			DebugLog.log("ULKA.........ContactsAsync....Scheduling_Birthday_Call");
		}
		else if(taskType == 1){
			progressDialog = new Dialog(context,R.style.DialogAppSmsTheme);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(taskType == 0 || taskType==4) {
			sendDialogControlBroadcast();
		}
		else if(taskType==2 || taskType==3 || taskType==1) {
			// cancel can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after its screen was closed, so the exception is caught and
			// ignored.
			try {
				if(progressDialog!=null) 
					progressDialog.cancel();
			}
			catch(IllegalArgumentException e) {
			
			}
		}
	}
}
