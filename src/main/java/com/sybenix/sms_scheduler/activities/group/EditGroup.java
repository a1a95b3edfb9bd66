/*
 * Reads the group's member rows into the parallel lists contactIds and contactNumbers, and folds
 * rows of the same contact into one GroupEntry that GroupContactsAdapter renders. onNumberClicked
 * removes a number from both the lists and its entry, then refreshes the title count and the
 * adapter. No stored row changes until saveGroup compares the database rows with what is left in
 * the lists. Saving then deletes the missing rows, sets the loadPrivateGroups preference and
 * closes the activity.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;

import java.util.ArrayList;

/**
 * Shows the members of the group named by GROUPNAME / GROUPID, one entry per contact with its
 * numbers, lets the user remove numbers and contacts, and on save removes them from the stored
 * group. contactIds and contactNumbers are parallel lists, one entry per stored member row.
 */
public class EditGroup extends Activity {
	ArrayList<GroupEntry> entries = new ArrayList<GroupEntry>();
	ArrayList<Long> contactIds = new ArrayList<Long>();
	ArrayList<String> contactNumbers = new ArrayList<String>();
	TextView titleView;
	String groupName;
	long groupId;
	GroupContactsAdapter listAdapter;
	SmsDatabase dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group);
		groupName = getIntent().getStringExtra("GROUPNAME");
		// With no GROUPID extra the id is -1, and the query is run with that value.
		groupId = getIntent().getLongExtra("GROUPID", -1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getString(R.string.title_edit_group));
		titleView = (TextView) findViewById(R.id.edit_group_title);
		dbHelper = new SmsDatabase(this);

		dbHelper.openReadable();
		Cursor cursor = dbHelper.getGroupContacts(groupId);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				long contactId = cursor.getLong(cursor.getColumnIndex("contacts_id"));
				String number = cursor.getString(cursor.getColumnIndex("contacts_number"));
				// Rows are recorded before the contact lookup, so a member with no contact still
				// counts in the title and, being in contactIds, survives saveGroup.
				contactIds.add(contactId);
				contactNumbers.add(number);
				Contact contact = null;
				// No break, so with duplicate ids the last matching contact wins.
				for (Contact c : SmsSchedulerApplicationTrial.contacts)
					if (c.id == contactId)
						contact = c;
				// A member whose contact is gone from the phone is kept but not listed.
				if (contact == null)
					continue;
				GroupEntry entry = null;
				// Finds the contact's existing entry so that, for example, rows (7, "111") and (7,
				// "222") become one entry holding two numbers.
				for (GroupEntry e : entries)
					if (e.contactId == contactId)
						entry = e;
				if (entry == null) {
					entry = new GroupEntry(this, contactId);
					entries.add(entry);
				}
				// The number's type comes from the contact's own number.
				LabeledValue value = new LabeledValue(contactId, number, "");
				for (LabeledValue v : contact.recipients)
					if (v.number.equals(number))
						value = v;
				entry.numbers.add(value);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		dbHelper.close();

		// Counts member rows, not entries: two contacts with three numbers between them show
		// "(3)".
		titleView.setText(groupName + " (" + contactIds.size() + ")");
		listAdapter = new GroupContactsAdapter(this);
		((ListView) findViewById(R.id.edit_group_list)).setAdapter(listAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edit_group_action_save:
			saveGroup();
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Asks before removing the entry's first number (the whole entry when it has one). */
	void onEntryClicked(int position) {
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirmation_dialog);
		((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).setText(getString(R.string.remove_from_group));
		((Button) dialog.findViewById(R.id.confirmation_dialog_yes_button)).setOnClickListener(new RemoveContactClickListener(this, dialog, position));
		((Button) dialog.findViewById(R.id.confirmation_dialog_no_button)).setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	/** Removes one extra number of an entry. */
	void onNumberClicked(LabeledValue number, GroupEntry entry) {
		// Only the first matching pair is removed, so duplicate rows of the same number go one per
		// click.
		for (int i = 0; i < contactIds.size(); i++) {
			if (contactIds.get(i) == entry.contactId && contactNumbers.get(i).equals(number.number)) {
				contactIds.remove(i);
				contactNumbers.remove(i);
				break;
			}
		}
		// Dropping the number from the entry as well keeps the shown rows in step with the lists.
		entry.numbers.remove(number);
		titleView.setText(groupName + " (" + contactIds.size() + ")");
		listAdapter.notifyDataSetChanged();
	}

	/** Row of one extra number; a tap on the row or on its delete button removes it. */
	View createNumberView(LabeledValue number, GroupEntry entry, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.edit_group_number_row, parent, false);
		((TextView) view.findViewById(R.id.edit_group_number_row_number)).setText(number.type + ": " + number.number);
		view.setOnClickListener(new DeleteNumberClickListener(this, number, entry));
		view.findViewById(R.id.edit_group_number_row_delete_button).setOnClickListener(new DeleteNumberButtonListener(this, number, entry));
		return view;
	}

	/** Removes from the stored group every member row no longer in contactIds / contactNumbers. */
	private void saveGroup() {
		// Copies are taken so matches can be crossed off without changing the fields. Each kept
		// pair absorbs one stored row, so duplicates match one for one: stored A, A, B against
		// kept A, B removes one A.
		ArrayList<Long> keptIds = new ArrayList<Long>(contactIds);
		ArrayList<String> keptNumbers = new ArrayList<String>(contactNumbers);
		dbHelper.openWritable();
		Cursor cursor = dbHelper.getGroupContacts(groupId);
		ArrayList<Long> removedIds = new ArrayList<Long>();
		ArrayList<String> removedNumbers = new ArrayList<String>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				long contactId = cursor.getLong(cursor.getColumnIndex("contacts_id"));
				String number = cursor.getString(cursor.getColumnIndex("contacts_number"));
				int i = 0;
				// keptIds holds Long and contactId is a long, so the Long is unboxed and the
				// values are compared as numbers, not as object references.
				while (i < keptIds.size() && !(keptIds.get(i) == contactId && keptNumbers.get(i).equals(number)))
					i++;
				if (i < keptIds.size()) {
					keptIds.remove(i);
					keptNumbers.remove(i);
				} else {
					removedIds.add(contactId);
					removedNumbers.add(number);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// Deletes run after the cursor is closed, so the rows being read are not changed while
		// they are iterated.
		for (int i = 0; i < removedIds.size(); i++)
			dbHelper.removeNumberFromGroup(removedIds.get(i), removedNumbers.get(i), groupId);
		dbHelper.close();
		// commit writes synchronously, so the flag is stored before the activity finishes.
		SharedPreferences.Editor editor = getSharedPreferences(Home.prefsFileName, MODE_PRIVATE).edit();
		editor.putString("loadPrivateGroups", "1");
		editor.commit();
		finish();
	}
}
