/*
 * Lets the user tick contact numbers for a new private group, then names and stores it. Picks live
 * as pairs in selectedContactIds and selectedNumbers. selectAll, deselectAll and
 * addSelectedContact keep the two lists aligned by index and look pairs up with indexOfSelected,
 * and the title shows their count. filteredContacts is the shown subset, and the select-all
 * actions only touch numbers inside it. Leaving through Up, the cancel item or Back goes through
 * cancelSelection, which asks for confirmation before dropping picks.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.utils.SideSelector;

import java.util.ArrayList;

/**
 * Picks the contacts and numbers of a new private group, then asks for the group's name and
 * stores it (CreateGroupListener). selectedContactIds and selectedNumbers are parallel lists, one
 * entry per picked number.
 */
public class ContactsList extends Activity {
	/**
	 * Index i of this list and index i of selectedNumbers form one pick; every add or remove must
	 * touch both lists at the same index.
	 */
	ArrayList<Long> selectedContactIds = new ArrayList<Long>();
	ArrayList<String> selectedNumbers = new ArrayList<String>();
	/**
	 * The contacts the current search shows; select-all and its tick are judged against these
	 * alone.
	 */
	ArrayList<Contact> filteredContacts = new ArrayList<Contact>();
	/** Count of numbers, not contacts, across filteredContacts. */
	int numbersCount = 0;
	CheckBox selectAllCheckBox;
	ContactsAdapter2 contactsAdapter;
	ListView contactsListView;
	SideSelector sideSelector;
	View listHeader;
	ImageView searchIcon;
	EditText searchField;
	SmsDatabase dbHelper;
	String groupName;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		dbHelper = new SmsDatabase(this);
		preferences = getSharedPreferences(Home.prefsFileName, MODE_PRIVATE);
		searchField = (EditText) findViewById(R.id.contacts_list_search_field);
		searchIcon = (ImageView) findViewById(R.id.contacts_list_search_icon);
		listHeader = findViewById(R.id.contacts_list_select_all_space);
		selectAllCheckBox = (CheckBox) findViewById(R.id.contacts_list_select_all_check);
		contactsListView = (ListView) findViewById(R.id.contacts_list_list);
		sideSelector = (SideSelector) findViewById(R.id.contacts_list_side_selector);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		updateTitle();

		// The clear listener fills the list with every contact and binds the adapter.
		SearchClearListener clearListener = new SearchClearListener(this);
		// Called by hand to run the initial fill described above before the listeners are
		// attached.
		clearListener.onClick(searchIcon);
		searchField.addTextChangedListener(new SearchTextWatcher(this));
		searchIcon.setOnClickListener(clearListener);
		selectAllCheckBox.setOnClickListener(new SelectAllToggleListener(this));
		listHeader.setOnClickListener(new SelectAllRowListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contacts_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contacts_list_action_create_group:
			// An empty pick list gets a toast instead of the name dialog, so the dialog opens only
			// with at least one pick.
			if (selectedContactIds.size() == 0)
				Toast.makeText(this, getString(R.string.No_contacts_selected), Toast.LENGTH_SHORT).show();
			else
				showGroupNameDialog();
			return true;
		// Up, the cancel item and Back all end in cancelSelection.
		case android.R.id.home:
		case R.id.contacts_list_action_cancel:
			cancelSelection();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		cancelSelection();
	}

	/**
	 * The OK listener receives the name field and the dialog so it can read the name and close the
	 * dialog; the cancel listener gets the same pair.
	 */
	private void showGroupNameDialog() {
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.group_name_dialog);
		EditText nameField = (EditText) dialog.findViewById(R.id.group_name_dialog_name);
		((Button) dialog.findViewById(R.id.group_name_dialog_ok_button)).setOnClickListener(new CreateGroupListener(this, nameField, dialog));
		((Button) dialog.findViewById(R.id.group_name_dialog_cancel_button)).setOnClickListener(new DismissKeyboardListener(this, nameField, dialog));
		dialog.show();
	}

	/** Leaving with picks asks first; without picks the screen just closes. */
	private void cancelSelection() {
		if (selectedContactIds.size() == 0) {
			finish();
			return;
		}
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirmation_dialog);
		// Not cancelable, so only the yes and no buttons close it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).setText(getString(R.string.selected_contacts_discarded));
		((Button) dialog.findViewById(R.id.confirmation_dialog_yes_button)).setOnClickListener(new CancelActivityListener(this, dialog));
		((Button) dialog.findViewById(R.id.confirmation_dialog_no_button)).setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	private void updateTitle() {
		// Counts picked numbers, not contacts: one contact with two ticked numbers shows (2).
		getActionBar().setTitle(getString(R.string.title_contacts_list) + " (" + selectedContactIds.size() + ")");
	}

	/**
	 * Linear search that must match both the id and the number; returns -1 when the pair is not
	 * picked. The Long element unboxes for the == test.
	 */
	private int indexOfSelected(long contactId, String number) {
		for (int i = 0; i < selectedContactIds.size(); i++) {
			if (selectedContactIds.get(i) == contactId && selectedNumbers.get(i).equals(number))
				return i;
		}
		return -1;
	}

	/** Adds the pair, and ticks select-all once every number in the filter is picked. */
	void addSelectedContact(long contactId, String number) {
		selectedContactIds.add(contactId);
		selectedNumbers.add(number);
		updateTitle();
		// Recounts the picks inside the filter from scratch: with two shown contacts holding three
		// numbers, numbersCount is 3 and the box ticks once all three are found.
		int picked = 0;
		for (Contact contact : filteredContacts) {
			for (LabeledValue value : contact.recipients) {
				if (indexOfSelected(contact.id, value.number) >= 0)
					picked++;
			}
		}
		selectAllCheckBox.setChecked(picked == numbersCount);
	}

	/** Picks every number in the filter that is not picked yet. */
	void selectAll() {
		for (Contact contact : filteredContacts) {
			for (LabeledValue value : contact.recipients) {
				// Skipping pairs that are already picked keeps each pair in the lists only once.
				if (indexOfSelected(contact.id, value.number) < 0) {
					selectedContactIds.add(contact.id);
					selectedNumbers.add(value.number);
				}
			}
		}
		updateTitle();
	}

	/** Unpicks every number in the filter; picks outside it stay. */
	void deselectAll() {
		for (Contact contact : filteredContacts) {
			for (LabeledValue value : contact.recipients) {
				int i = indexOfSelected(contact.id, value.number);
				if (i >= 0) {
					// Removing at the same index in both lists keeps the pairs aligned.
					selectedContactIds.remove(i);
					selectedNumbers.remove(i);
				}
			}
		}
		updateTitle();
	}

	/** Row of one extra number: the box and the row each toggle the pick. */
	View createExtraNumberView(LabeledValue number, Contact contact, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.extra_numbers_list_row, parent, false);
		((TextView) view.findViewById(R.id.extra_number)).setText(number.type + ": " + number.number);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.extra_number_checkbox);
		// The box state comes from the pick lists, so a rebuilt row shows its earlier pick.
		checkBox.setChecked(indexOfSelected(contact.id, number.number) >= 0);
		// The box listener and the row listener each get the box, the contact and the number they
		// need to toggle the pick.
		checkBox.setOnClickListener(new ContactCheckListener2(this, checkBox, contact, number));
		view.setOnClickListener(new ContactCheckListener3(this, checkBox, contact, number));
		return view;
	}
}
