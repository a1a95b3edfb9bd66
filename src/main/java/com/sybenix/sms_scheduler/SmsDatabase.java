package com.sybenix.sms_scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * The app's SQLite store: messages (sms) with their recipients and group links, the one pending
 * alarm, templates, private groups and their members, recents, and the cache of phone contacts
 * with their native group relations. Every instance shares one SQLiteOpenHelper; data methods run
 * between the caller's open and close.
 */
public class SmsDatabase {

	private static final String DB_NAME = "sms_scheduler.db";
	private static final int DB_VERSION = 1;

	private static Helper sharedHelper;

	private final Context context;
	private SQLiteDatabase db;

	/** Only keeps the Context: an Activity may build this before it has a base context. */
	public SmsDatabase(Context context) {
		this.context = context;
	}

	private static class Helper extends SQLiteOpenHelper {
		final Context appContext;

		Helper(Context appContext) {
			super(appContext, DB_NAME, null, DB_VERSION);
			this.appContext = appContext;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER, message TEXT, date TEXT,"
					+ " time_millis INTEGER, msg_parts INTEGER, status INTEGER DEFAULT 0, repeat_status INTEGER,"
					+ " repeat_string TEXT, type INTEGER)");
			db.execSQL("CREATE TABLE recipients (recipient_id INTEGER PRIMARY KEY AUTOINCREMENT, sms_id INTEGER, number TEXT,"
					+ " label TEXT, contact_id INTEGER, sent INTEGER DEFAULT 0, deliver INTEGER DEFAULT 0,"
					+ " sent_milis INTEGER DEFAULT 0, deliver_milis INTEGER DEFAULT 0, operated INTEGER DEFAULT 0,"
					+ " display_name TEXT, recipient_type INTEGER, pi_number INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE recipient_groups (sms_id INTEGER, recipient_id INTEGER, group_id INTEGER, group_type INTEGER)");
			db.execSQL("CREATE TABLE pending_alarm (sms_id INTEGER, recipient_id INTEGER, time INTEGER, pi_number INTEGER)");
			db.execSQL("CREATE TABLE templates (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
			db.execSQL("CREATE TABLE private_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT)");
			db.execSQL("CREATE TABLE group_contacts (group_id INTEGER, contacts_id INTEGER, contacts_number TEXT)");
			db.execSQL("CREATE TABLE recents (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, contact_number TEXT)");
			db.execSQL("CREATE TABLE phone_contacts (ph_contact_id INTEGER, ph_contact_name TEXT, ph_contact_number TEXT,"
					+ " ph_contact_number2 TEXT, ph_contact_type TEXT, ph_contact_starred INTEGER)");
			db.execSQL("CREATE TABLE contact_group_rel (con_grp_rel_contact_id INTEGER, con_grp_rel_group_id INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static synchronized Helper helper(Context context) {
		Context app = context.getApplicationContext();
		if (sharedHelper == null || sharedHelper.appContext != app)
			sharedHelper = new Helper(app);
		return sharedHelper;
	}

	// ---- lifecycle ----

	public void openReadable() {
		db = helper(context).getReadableDatabase();
	}

	public void openWritable() {
		db = helper(context).getWritableDatabase();
	}

	/** The shared connection stays open for the other instances. */
	public void close() {
		db = null;
	}

	/** Opens the database for writing and begins a transaction. */
	public void beginTransaction() {
		openWritable();
		db.beginTransaction();
	}

	/** Commits the transaction and closes. */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
		close();
	}

	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++)
			a[i] = String.valueOf(values[i]);
		return a;
	}

	private long queryLong(String sql, long none, Object... values) {
		Cursor c = db.rawQuery(sql, args(values));
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : none;
		} finally {
			c.close();
		}
	}

	private String queryString(String sql, Object... values) {
		Cursor c = db.rawQuery(sql, args(values));
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	// ---- sms ----

	/** Inserts a scheduled (status 0) message and returns its _id. */
	public long insertScheduledMessage(String message, String date, int msgParts, long timeMillis, int repeatStatus,
			String repeatString, int type, int mode) {
		ContentValues v = new ContentValues();
		v.put("mode", mode);
		v.put("message", message);
		v.put("date", date);
		v.put("time_millis", timeMillis);
		v.put("msg_parts", msgParts);
		v.put("status", 0);
		v.put("repeat_status", repeatStatus);
		v.put("repeat_string", repeatString);
		v.put("type", type);
		return db.insert("sms", null, v);
	}

	/** Messages of one status (0 scheduled, 1 history, 2 drafts), _id first, by time. */
	public Cursor fetchMessages(int status) {
		return db.rawQuery("SELECT * FROM sms WHERE status = ? ORDER BY time_millis", args(status));
	}

	/** One message by _id. */
	public Cursor getSmsCursor(long smsId) {
		return db.rawQuery("SELECT * FROM sms WHERE _id = ?", args(smsId));
	}

	/** The earliest still-scheduled message. */
	public Cursor getNextScheduledSms() {
		return db.rawQuery("SELECT * FROM sms WHERE status = 0 ORDER BY time_millis, _id LIMIT 1", null);
	}

	/** type of a message: 1 birthday, 2 normal. */
	public int getSmsType(long smsId) {
		return (int) queryLong("SELECT type FROM sms WHERE _id = ?", 0, smsId);
	}

	public boolean isDraft(long smsId) {
		return queryLong("SELECT status FROM sms WHERE _id = ?", -1, smsId) == 2;
	}

	/** True for a scheduled message whose time has come, i.e. it is being sent now. */
	public boolean isSmsProcessing(long smsId) {
		return queryLong("SELECT COUNT(*) FROM sms WHERE _id = ? AND status = 0 AND time_millis <= ?", 0, smsId,
				System.currentTimeMillis()) > 0;
	}

	public void setSmsStatus(long smsId, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		db.update("sms", v, "_id = ?", args(smsId));
	}

	private void deleteMessages(String where, Object... values) {
		String[] a = args(values);
		db.delete("recipient_groups", "sms_id IN (SELECT _id FROM sms WHERE " + where + ")", a);
		db.delete("recipients", "sms_id IN (SELECT _id FROM sms WHERE " + where + ")", a);
		db.delete("sms", where, a);
	}

	/** Deletes a message with its recipients; if its alarm was the armed one, arms the next message. */
	public void deleteSms(long smsId, Context context) {
		deleteMessages("_id = ?", smsId);
		rearmAlarm(context);
	}

	/** Deletes every history message with its recipients. */
	public void clearHistory() {
		deleteMessages("status = 1");
	}

	/** Deletes the scheduled birthday SMS (type 1, mode 0) and re-arms the alarm if it was theirs. */
	public void deleteBirthdaySmsSchedules(Context context) {
		deleteMessages("type = 1 AND mode = 0 AND status = 0");
		rearmAlarm(context);
	}

	/** Deletes the scheduled birthday calls (type 1, mode 1) and re-arms the alarm if it was theirs. */
	public void deleteBirthdayCallSchedules(Context context) {
		deleteMessages("type = 1 AND mode = 1 AND status = 0");
		rearmAlarm(context);
	}

	private boolean hasBirthdayToday(int mode, String contactName, long contactId) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		return queryLong("SELECT COUNT(*) FROM sms s JOIN recipients r ON r.sms_id = s._id WHERE s.type = 1 AND s.mode = ?"
				+ " AND s.status <> 0 AND r.contact_id = ? AND r.display_name = ? AND s.time_millis >= ? AND s.time_millis < ?",
				0, mode, contactId, contactName, start, day.getTimeInMillis()) > 0;
	}

	/** True if this contact's birthday SMS already went out today. */
	public boolean hasBirthdaySmsToday(String contactName, long contactId) {
		return hasBirthdayToday(0, contactName, contactId);
	}

	/** True if this contact's birthday call already fired today. */
	public boolean hasBirthdayCallToday(String contactName, long contactId) {
		return hasBirthdayToday(1, contactName, contactId);
	}

	/** Gives the next occurrence nextSmsId the recipients (and group links) of smsId. */
	public void linkRepeatSms(long smsId, long nextSmsId) {
		Cursor c = db.rawQuery("SELECT * FROM recipients WHERE sms_id = ? ORDER BY recipient_id", args(smsId));
		while (c.moveToNext()) {
			long oldId = c.getLong(c.getColumnIndex("recipient_id"));
			long newId = insertRecipient(nextSmsId, c.getString(c.getColumnIndex("number")),
					c.getString(c.getColumnIndex("display_name")), c.getInt(c.getColumnIndex("recipient_type")),
					c.getLong(c.getColumnIndex("contact_id")), c.getString(c.getColumnIndex("label")));
			db.execSQL("INSERT INTO recipient_groups (sms_id, recipient_id, group_id, group_type)"
					+ " SELECT ?, ?, group_id, group_type FROM recipient_groups WHERE recipient_id = ?",
					new Object[] { nextSmsId, newId, oldId });
		}
		c.close();
	}

	/** A processed message leaves the scheduled list for history, so it is not sent or repeated twice. */
	public void markRepeatProcessed(long smsId) {
		db.execSQL("UPDATE sms SET status = 1 WHERE _id = ? AND status = 0", new Object[] { smsId });
	}

	// ---- recipients ----

	/**
	 * Stores the recipients of a message as the lists build them (Recipient.address = number,
	 * numberType = label, name = display name, groupId = contact id, sent, delivered = deliver and
	 * operated), with one group link per groupIds/groupTypes (group id/type) pair.
	 */
	public void insertRecipients(long smsId, ArrayList<Recipient> recipients) {
		for (Recipient r : recipients) {
			ContentValues v = new ContentValues();
			v.put("sms_id", smsId);
			v.put("number", r.address);
			v.put("label", r.numberType);
			v.put("contact_id", r.groupId);
			v.put("sent", r.sent);
			v.put("deliver", r.delivered);
			v.put("operated", r.operated);
			v.put("display_name", r.name);
			v.put("recipient_type", r.type);
			long id = db.insert("recipients", null, v);
			for (int i = 0; i < r.groupIds.size(); i++)
				insertRecipientGroup(smsId, id, r.groupIds.get(i), r.groupTypes.get(i));
		}
	}

	/** Inserts one recipient and returns its recipient_id. */
	public long insertRecipient(long smsId, String number, String displayName, int recipientType, long contactId,
			String label) {
		ContentValues v = new ContentValues();
		v.put("sms_id", smsId);
		v.put("number", number);
		v.put("label", label);
		v.put("contact_id", contactId);
		v.put("display_name", displayName);
		v.put("recipient_type", recipientType);
		return db.insert("recipients", null, v);
	}

	/** Links a recipient to the group it was picked from (-1/-1: none; type 1 phone, 2 private). */
	public void insertRecipientGroup(long smsId, long recipientId, long groupId, int groupType) {
		ContentValues v = new ContentValues();
		v.put("sms_id", smsId);
		v.put("recipient_id", recipientId);
		v.put("group_id", groupId);
		v.put("group_type", groupType);
		db.insert("recipient_groups", null, v);
	}

	/** Recipients of a message, recipient_id first. */
	public Cursor fetchRecipients(long smsId) {
		return db.rawQuery("SELECT * FROM recipients WHERE sms_id = ? ORDER BY recipient_id", args(smsId));
	}

	public Cursor fetchRecipient(long recipientId) {
		return db.rawQuery("SELECT * FROM recipients WHERE recipient_id = ?", args(recipientId));
	}

	public ArrayList<Long> getRecipientIds(long smsId) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery("SELECT recipient_id FROM recipients WHERE sms_id = ? ORDER BY recipient_id", args(smsId));
		while (c.moveToNext())
			ids.add(c.getLong(0));
		c.close();
		return ids;
	}

	public String getRecipientName(long recipientId) {
		return queryString("SELECT display_name FROM recipients WHERE recipient_id = ?", recipientId);
	}

	/** "label: number", or the number alone without a label. */
	public String getDisplayNumber(long recipientId) {
		String label = queryString("SELECT label FROM recipients WHERE recipient_id = ?", recipientId);
		String number = getDialNumber(recipientId);
		return label == null || label.length() == 0 ? number : label + ": " + number;
	}

	public String getDialNumber(long recipientId) {
		return queryString("SELECT number FROM recipients WHERE recipient_id = ?", recipientId);
	}

	private void setOperated(long recipientId, int operated) {
		ContentValues v = new ContentValues();
		v.put("operated", operated);
		db.update("recipients", v, "recipient_id = ?", args(recipientId));
	}

	public void setRecipientCalled(long recipientId) {
		setOperated(recipientId, 3);
	}

	public void setRecipientDismissed(long recipientId) {
		setOperated(recipientId, 4);
	}

	public void setRecipientSnoozed(long recipientId) {
		setOperated(recipientId, 5);
	}

	/** Call outcome: 3 called, 4 dismissed, 5 snoozed, 6 not acted on yet. */
	public int getCallStatus(long smsId, long recipientId) {
		int operated = (int) queryLong("SELECT operated FROM recipients WHERE recipient_id = ? AND sms_id = ?", 0,
				recipientId, smsId);
		return operated == 0 ? 6 : operated;
	}

	/** Deletes a call reminder's recipient, and its message once no recipient is left. */
	public void deleteReminder(long recipientId) {
		long smsId = queryLong("SELECT sms_id FROM recipients WHERE recipient_id = ?", -1, recipientId);
		db.delete("recipient_groups", "recipient_id = ?", args(recipientId));
		db.delete("recipients", "recipient_id = ?", args(recipientId));
		if (queryLong("SELECT COUNT(*) FROM recipients WHERE sms_id = ?", 0, smsId) == 0)
			deleteMessages("_id = ?", smsId);
	}

	/**
	 * Records the send report of one part for an SMS recipient: operated counts the reports, sent
	 * the successful ones.
	 */
	public void setRecipientSent(long recipientId, boolean success) {
		db.execSQL("UPDATE recipients SET operated = operated + 1, sent = sent + ?, sent_milis = ? WHERE recipient_id = ?",
				new Object[] { success ? 1 : 0, System.currentTimeMillis(), recipientId });
	}

	/** Records the delivery report of one part for an SMS recipient. */
	public void setRecipientDelivered(long recipientId) {
		db.execSQL("UPDATE recipients SET deliver = deliver + 1, deliver_milis = ? WHERE recipient_id = ?",
				new Object[] { System.currentTimeMillis(), recipientId });
	}

	/** Parts sent successfully to this recipient. */
	public int getSuccessCount(long smsId, long recipientId) {
		return (int) queryLong("SELECT sent FROM recipients WHERE recipient_id = ? AND sms_id = ?", 0, recipientId, smsId);
	}

	/** Parts of the message. */
	public int getTotalCount(long smsId, long recipientId) {
		return (int) queryLong("SELECT msg_parts FROM sms WHERE _id = ?", 0, smsId);
	}

	/** True while send reports for some parts are still awaited. */
	public boolean isStillProcessing(long recipientId) {
		return queryLong("SELECT COUNT(*) FROM recipients r JOIN sms s ON s._id = r.sms_id WHERE r.recipient_id = ?"
				+ " AND r.operated < s.msg_parts", 0, recipientId) > 0;
	}

	/** A recipient of an overdue message: every part counts as reported and none as sent. */
	public void discardRecipient(long recipientId) {
		db.execSQL("UPDATE recipients SET sent = 0, operated = (SELECT msg_parts FROM sms WHERE sms._id = recipients.sms_id)"
				+ " WHERE recipient_id = ?", new Object[] { recipientId });
	}

	// ---- the one pending alarm ----

	/** The armed alarm: time (> 0 when armed) and pi_number (its request code); empty when none. */
	public Cursor getPendingAlarm() {
		return db.rawQuery("SELECT * FROM pending_alarm", null);
	}

	/** Time of the armed alarm, or -1. */
	public long getPendingAlarmTime() {
		return queryLong("SELECT time FROM pending_alarm", -1);
	}

	/** Replaces the alarm record and stamps pi_number on the recipients it sends to. */
	public void savePendingAlarm(long smsId, int piNumber, long[] recipientIds, long timeMillis) {
		db.delete("pending_alarm", null, null);
		ContentValues v = new ContentValues();
		v.put("sms_id", smsId);
		v.put("recipient_id", recipientIds.length > 0 ? recipientIds[0] : -1);
		v.put("time", timeMillis);
		v.put("pi_number", piNumber);
		db.insert("pending_alarm", null, v);
		for (long id : recipientIds)
			db.execSQL("UPDATE recipients SET pi_number = ? WHERE recipient_id = ?", new Object[] { piNumber, id });
	}

	public void clearPendingAlarm() {
		db.delete("pending_alarm", null, null);
	}

	/** The recipient stored with the armed alarm, or -1. */
	public long getCompanionRecipientId() {
		return queryLong("SELECT recipient_id FROM pending_alarm", -1);
	}

	/** The stored id of a recipient (comparable with getCompanionRecipientId), or -2 if it does not exist. */
	public long getRecipientEntryId(long recipientId) {
		return queryLong("SELECT recipient_id FROM recipients WHERE recipient_id = ?", -2, recipientId);
	}

	/** After a delete: if the armed alarm's message is no longer scheduled, cancel it and arm the next one. */
	private void rearmAlarm(Context context) {
		Cursor alarm = getPendingAlarm();
		boolean armed = alarm.moveToFirst();
		long smsId = armed ? alarm.getLong(alarm.getColumnIndex("sms_id")) : -1;
		int piNumber = armed ? alarm.getInt(alarm.getColumnIndex("pi_number")) : 0;
		alarm.close();
		if (!armed || queryLong("SELECT COUNT(*) FROM sms WHERE _id = ? AND status = 0", 0, smsId) > 0)
			return;
		Context app = context.getApplicationContext();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
		intent.setClassName(app, "com.sybenix.sms_scheduler.receivers.SMSHandleReceiver");
		PendingIntent old = PendingIntent.getBroadcast(app, piNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(old);
		old.cancel();
		clearPendingAlarm();
		Cursor next = getNextScheduledSms();
		if (next.moveToFirst()) {
			long nextId = next.getLong(next.getColumnIndex("_id"));
			long time = next.getLong(next.getColumnIndex("time_millis"));
			ArrayList<Long> ids = getRecipientIds(nextId);
			long[] idArray = new long[ids.size()];
			for (int i = 0; i < idArray.length; i++)
				idArray[i] = ids.get(i);
			intent.putExtra("SMS_ID", nextId);
			intent.putExtra("RECIPIENT_IDS", idArray);
			intent.putExtra("MESSAGE", next.getString(next.getColumnIndex("message")));
			int pi = new Random().nextInt();
			savePendingAlarm(nextId, pi, idArray, time);
			AlarmScheduler.setAlarm(am, AlarmManager.RTC_WAKEUP, time,
					PendingIntent.getBroadcast(app, pi, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		next.close();
	}

	// ---- templates ----

	public Cursor queryTemplates() {
		return db.rawQuery("SELECT * FROM templates ORDER BY _id", null);
	}

	public long insertTemplate(String content) {
		ContentValues v = new ContentValues();
		v.put("content", content);
		return db.insert("templates", null, v);
	}

	public void updateTemplate(long id, String content) {
		ContentValues v = new ContentValues();
		v.put("content", content);
		db.update("templates", v, "_id = ?", args(id));
	}

	public void deleteTemplate(long id) {
		db.delete("templates", "_id = ?", args(id));
	}

	public String getTemplateContent(long id) {
		return queryString("SELECT content FROM templates WHERE _id = ?", id);
	}

	// ---- private groups ----

	/** All private groups (_id, group_name). */
	public Cursor getPrivateGroups() {
		return db.rawQuery("SELECT * FROM private_groups ORDER BY group_name COLLATE NOCASE", null);
	}

	/** Creates a group with one member row per (contactIds[i], numbers[i]) pair. */
	public long insertGroup(String name, List<Long> contactIds, List<String> numbers) {
		ContentValues v = new ContentValues();
		v.put("group_name", name);
		long groupId = db.insert("private_groups", null, v);
		for (int i = 0; i < contactIds.size(); i++) {
			ContentValues m = new ContentValues();
			m.put("group_id", groupId);
			m.put("contacts_id", contactIds.get(i));
			m.put("contacts_number", numbers.get(i));
			db.insert("group_contacts", null, m);
		}
		return groupId;
	}

	public void deleteGroup(long groupId) {
		db.delete("group_contacts", "group_id = ?", args(groupId));
		db.delete("private_groups", "_id = ?", args(groupId));
	}

	/** Members of a group (contacts_id, contacts_number). */
	public Cursor getGroupContacts(long groupId) {
		return db.rawQuery("SELECT * FROM group_contacts WHERE group_id = ?", args(groupId));
	}

	public long getGroupContactCount(long groupId) {
		return queryLong("SELECT COUNT(*) FROM group_contacts WHERE group_id = ?", 0, groupId);
	}

	/** Removes every number of a contact from a group. */
	public void removeContactFromGroup(long contactId, long groupId) {
		db.delete("group_contacts", "contacts_id = ? AND group_id = ?", args(contactId, groupId));
	}

	/** Removes one number of a contact from a group. */
	public void removeNumberFromGroup(long contactId, String number, long groupId) {
		db.delete("group_contacts", "contacts_id = ? AND contacts_number = ? AND group_id = ?",
				args(contactId, number, groupId));
	}

	// ---- recents ----

	/** Recently used numbers (_id, contact_id, contact_number), newest first. */
	public Cursor getRecentContacts() {
		return db.rawQuery("SELECT * FROM recents ORDER BY _id DESC", null);
	}

	/** Adds a number to the recents (contactId -1 when it is not a contact). */
	public void insertRecentContact(long contactId, String number) {
		db.delete("recents", "contact_number = ?", args(number));
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		v.put("contact_number", number);
		db.insert("recents", null, v);
	}

	/** Sets contact_id on the recents with this number (-1 unlinks them). */
	public void setRecentContactId(long contactId, String number) {
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		db.update("recents", v, "contact_number = ?", args(number));
	}

	// ---- phone contacts cache ----

	/** Copies the phone's numbers from the contacts provider into the cache, replacing what was there. */
	public void loadPhoneContacts() {
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE, Phone.LABEL, Phone.STARRED },
				null, null, Phone.DISPLAY_NAME + " COLLATE NOCASE");
		if (c == null)
			return;
		db.delete("phone_contacts", null, null);
		db.delete("contact_group_rel", null, null);
		while (c.moveToNext()) {
			ContentValues v = new ContentValues();
			v.put("ph_contact_id", c.getLong(0));
			v.put("ph_contact_name", c.getString(1));
			v.put("ph_contact_number", c.getString(2));
			v.put("ph_contact_number2", c.getString(3));
			v.put("ph_contact_type",
					Phone.getTypeLabel(context.getResources(), c.getInt(4), c.getString(5)).toString());
			v.put("ph_contact_starred", c.getInt(6));
			db.insert("phone_contacts", null, v);
		}
		c.close();
	}

	/** The cached numbers, one row each, by name. */
	public Cursor getPhoneContacts() {
		return db.rawQuery("SELECT * FROM phone_contacts ORDER BY ph_contact_name COLLATE NOCASE", null);
	}

	public int getPhoneContactsCount() {
		return (int) DatabaseUtils.queryNumEntries(db, "phone_contacts");
	}

	/** Empties the cache and its group relations. */
	public void deletePhoneContacts() {
		db.delete("phone_contacts", null, null);
		db.delete("contact_group_rel", null, null);
	}

	public void addPhContactIdGroupId(long contactId, long groupId) {
		ContentValues v = new ContentValues();
		v.put("con_grp_rel_contact_id", contactId);
		v.put("con_grp_rel_group_id", groupId);
		db.insert("contact_group_rel", null, v);
	}

	/** Stored native group memberships (con_grp_rel_contact_id, con_grp_rel_group_id). */
	public Cursor getContactGroupRelations() {
		return db.rawQuery("SELECT * FROM contact_group_rel", null);
	}
}
