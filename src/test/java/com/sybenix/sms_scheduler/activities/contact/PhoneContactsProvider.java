/*
 * Registers under the contacts authority a provider backed by an in-memory SQLite database with a
 * data table and a groups table. The test seeds it through phone, birthday and group, which all
 * write through one private insert helper. query takes the first path segment of the URI as the
 * table name, so the phones URI (data/phones) and the plain data URI both read the data table, and
 * the groups URI reads groups. Writes through the ContentProvider interface throw, so only the
 * test can fill it.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The phone's contacts as the host's contacts provider gives them: its data rows (phones, birthdays,
 * group memberships) and its groups, answered with the app's own projections, selections and order.
 */
public class PhoneContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	public static PhoneContactsProvider install() {
		return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path gives a database that lives only in memory for this provider.
		db = SQLiteDatabase.create(null);
		// The columns use the contacts data names: data1 holds the number, date or group id, and
		// data2 the type. data3 and data4 are never written, so they read as null.
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, starred INTEGER,"
				+ " mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, notes TEXT)");
		return true;
	}

	public void phone(long contactId, String name, boolean starred, String number, int type) {
		insert(contactId, name, starred ? 1 : 0, Phone.CONTENT_ITEM_TYPE, number, type);
	}

	public void birthday(long contactId, String date) {
		// Birthday rows carry no display name, and data2 holds the birthday type.
		insert(contactId, null, 0, Event.CONTENT_ITEM_TYPE, date, Event.TYPE_BIRTHDAY);
	}

	/** A phone group with these member contacts; returns its id. */
	public long group(String title, long... contactIds) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Groups.TITLE, title);
		// SQLite assigns the id, counting from 1 in a fresh table.
		long id = db.insert("groups", null, v);
		// Each member row stores the group id as text in data1, where membership rows keep their
		// group id.
		for (long contactId : contactIds)
			insert(contactId, null, 0, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id), 0);
		return id;
	}

	/**
	 * A separate overload from the provider's insert(Uri, ContentValues): it writes straight to
	 * the table.
	 */
	private void insert(long contactId, String name, int starred, String mimetype, String data1, int data2) {
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		v.put("display_name", name);
		v.put("starred", starred);
		v.put("mimetype", mimetype);
		v.put("data1", data1);
		v.put("data2", data2);
		db.insert("data", null, v);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A query on the phones URI sees only phone rows. The app's own selection is wrapped in
		// parentheses, so an OR inside it cannot reach past the mimetype test. For example, "a OR
		// b" becomes "mimetype = '…' AND (a OR b)".
		if (uri.equals(Phone.CONTENT_URI))
			selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
		// A query on the plain data URI gets no mimetype filter, so the app's selection alone must
		// pick birthday or membership rows; grouping and having are never applied.
		return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
