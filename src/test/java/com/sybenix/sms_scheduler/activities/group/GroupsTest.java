/*
 * Exercises the groups screen inside Home, using phone contacts Ann (two numbers) and Bob (one)
 * that setUp loads into the app's contact cache. addGroup writes groups straight into SmsDatabase,
 * and members and storedGroups read them back. listed reads Home's list as "name count", where the
 * count is numbers, not contacts. New groups are made in the ContactsList picker that the add
 * action starts, and existing ones are changed in EditGroup, started by a row click; neither
 * stores anything before its final button. Tests then run comeBack, which takes Home through the
 * lifecycle a finishing screen triggers, before reading its list again.
 */
package com.sybenix.sms_scheduler.activities.group;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.launch;
import static com.sybenix.sms_scheduler.AppTestSupport.rows;
import static com.sybenix.sms_scheduler.AppTestSupport.swipe;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static com.sybenix.sms_scheduler.AppTestSupport.title;
import static com.sybenix.sms_scheduler.AppTestSupport.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.contact.ContactsList;
import com.sybenix.sms_scheduler.activities.contact.PhoneContactsProvider;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;
import de.timroes.android.listview.EnhancedListView;
import com.sybenix.sms_scheduler.utils.SideSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Groups screen, run from Home: create a group from picked contacts, edit its members, delete
 * with undo, filter, sync with the phone's contacts and help.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	private Application app;
	private SmsDatabase db;
	private ActivityController<Home> controller;
	private PhoneContactsProvider phone;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		db = new SmsDatabase(app);
		phone = PhoneContactsProvider.install();
		// Ann's two rows under id 1 make one contact: Mobile 5551 is her primary number and Home
		// 5552 an extra.
		phone.phone(1, "Ann", false, "5551", Phone.TYPE_MOBILE);
		phone.phone(1, "Ann", false, "5552", Phone.TYPE_HOME);
		phone.phone(2, "Bob", false, "5553", Phone.TYPE_MOBILE);
		loadContacts();
	}

	/** The phone's contacts are read again, as after a change in the phone's contacts. */
	private static void loadContacts() {
		// Reads the provider again; idle() lets the task finish, so the cache matches the provider
		// before the next step.
		new ContactsLoadTask(RuntimeEnvironment.getApplication(), 0).execute();
		idle();
	}

	private Home openGroups() {
		controller = launch();
		// Groups is shown inside Home, so the list lookups below go through the returned Home.
		tap(controller.get(), R.id.home_groups);
		return controller.get();
	}

	/** Leaves Home for another screen and comes back, as when a started activity finishes. */
	private void comeBack() {
		// These are the calls Home gets when a screen it started finishes, so whatever it does on
		// coming back has run before the test reads it.
		controller.pause().stop().restart().start().resume();
		idle();
	}

	private long addGroup(String name, Long[] ids, String[] numbers) {
		db.openWritable();
		// Ids and numbers pair by index, so {1, 1} with {5551, 5552} stores both of Ann's numbers;
		// the new group's id is returned.
		long id = db.insertGroup(name, Arrays.asList(ids), Arrays.asList(numbers));
		db.close();
		return id;
	}

	/** The group's members as "contact id|number". */
	private List<String> members(long groupId) {
		db.openReadable();
		List<String> members = rows(db.getGroupContacts(groupId), "contacts_id", "contacts_number");
		db.close();
		return members;
	}

	private List<String> storedGroups() {
		db.openReadable();
		List<String> names = rows(db.getPrivateGroups(), "group_name");
		db.close();
		return names;
	}

	private static EnhancedListView groupList(Home home) {
		return (EnhancedListView) home.findViewById(R.id.group_manager_list);
	}

	/** The list's rows as "name count". */
	private static List<String> listed(Home home) {
		List<String> rows = new ArrayList<String>();
		ListView list = groupList(home);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView gives a freshly bound row for each position, whether or not it is
			// on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.manage_groups_row_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.manage_groups_row_count)).getText());
		}
		return rows;
	}

	private static ContactsList openPicker(Home home) {
		tap(home, R.id.manage_groups_action_add_group);
		// The add action must start ContactsList; that intent then builds the picker under test.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ContactsList.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ContactsList.class, started).setup().get();
	}

	@Test
	public void createsAGroupFromPickedContactsAndNumbers() {
		// Work exists beforehand, so the name check below has a clash to find.
		addGroup("Work", new Long[] { 2L }, new String[] { "5553" });
		Home home = openGroups();
		ContactsList picker = openPicker(home);

		// No contact picked: the name is not even asked for.
		tap(picker, R.id.contacts_list_action_create_group);
		assertEquals(app.getString(R.string.No_contacts_selected), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) picker.findViewById(R.id.contacts_list_list);
		// getChildAt reads the laid-out rows: 0 is Ann, 1 is Bob.
		View ann = list.getChildAt(0);
		// Ann's checkbox picks 5551 and her first extra view picks 5552; Bob's primary space then
		// picks 5553, so the title counts 3 numbers.
		ann.findViewById(R.id.contact_list_row_contact_check).performClick();
		((ViewGroup) ann.findViewById(R.id.contacts_list_row_extra_numbers_layout)).getChildAt(0).performClick();
		list.getChildAt(1).findViewById(R.id.contact_list_primary_contact_space).performClick();
		assertEquals("Contacts (3)", title(picker));

		tap(picker, R.id.contacts_list_action_create_group);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.group_name_dialog_name);
		View ok = dialog.findViewById(R.id.group_name_dialog_ok_button);
		// A blank name is refused with a toast, not saved.
		name.setText("  ");
		ok.performClick();
		assertEquals(app.getString(R.string.Enter_group_name), ShadowToast.getTextOfLatestToast());
		// Spaces are trimmed before the clash check, so " Work " is refused as a repeat of Work.
		name.setText(" Work ");
		ok.performClick();
		assertEquals(app.getString(R.string.Group_name_already_exists), ShadowToast.getTextOfLatestToast());
		name.setText("Friends");
		ok.performClick();
		// An accepted name stores the group and closes the picker.
		assertTrue(picker.isFinishing());

		// Work took the first id.
		assertEquals(Arrays.asList("1|5551", "1|5552", "2|5553"), members(2));
		comeBack();
		// Friends shows 3, its numbers, not its two contacts; the title below counts groups.
		assertEquals(Arrays.asList("Friends 3", "Work 1"), listed(home));
		assertEquals("Groups (2)", title(home));
	}

	@Test
	public void pickerSelectAllTakesTheNumbersInsideTheSearch() {
		ContactsList picker = openPicker(openGroups());
		EditText search = (EditText) picker.findViewById(R.id.contacts_list_search_field);
		CheckBox all = (CheckBox) picker.findViewById(R.id.contacts_list_select_all_check);

		search.setText("ann");
		// Select-all within the search "ann" picks only Ann's two numbers.
		picker.findViewById(R.id.contacts_list_select_all_space).performClick();
		assertEquals("Contacts (2)", title(picker));
		// After the search is cleared, select-all stays unticked because Bob's number is still
		// free.
		search.setText("");
		idle();
		assertFalse(all.isChecked());
		// Picking Bob's only number completes the whole list, which ticks select-all.
		ListView list = (ListView) picker.findViewById(R.id.contacts_list_list);
		list.getChildAt(1).findViewById(R.id.contact_list_primary_contact_space).performClick();
		assertTrue(all.isChecked());
		// With no search, unticking select-all unpicks every number, Ann's as well: count 0.
		all.performClick();
		assertEquals("Contacts (0)", title(picker));
	}

	@Test
	public void pickerListsANamelessContactAndItsLetterBarJumpsToTheFirstOfALetter() {
		// Contact 3 has an empty name, and Al's name starts with A; the nameless one still gets a
		// row, making 4.
		phone.phone(3, "", false, "5554", Phone.TYPE_MOBILE);
		phone.phone(4, "Al", false, "5555", Phone.TYPE_MOBILE);
		loadContacts();
		ContactsList picker = openPicker(openGroups());
		ListView list = (ListView) picker.findViewById(R.id.contacts_list_list);
		assertEquals(4, list.getCount());
		SideSelector letters = (SideSelector) picker.findViewById(R.id.contacts_list_side_selector);
		// A and B from top to bottom: A is Al's row, after the nameless one.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() / 4f, 0));
		assertEquals(1, list.getSelectedItemPosition());
	}

	@Test
	public void editingAGroupRemovesAContactAndANumber() {
		long id = addGroup("Friends", new Long[] { 1L, 1L, 2L }, new String[] { "5551", "5552", "5553" });
		Home home = openGroups();
		// A click on row 0 starts EditGroup with the group's name in GROUPNAME.
		groupList(home).performItemClick(null, 0, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("Friends", started.getStringExtra("GROUPNAME"));
		EditGroup editor = Robolectric.buildActivity(EditGroup.class, started).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.edit_group_list);
		TextView titleView = (TextView) editor.findViewById(R.id.edit_group_title);
		// The title counts numbers: Ann's two plus Bob's one.
		assertEquals("Friends (3)", titleView.getText().toString());

		// Bob: the row's delete button asks first; yes removes him.
		list.getChildAt(1).findViewById(R.id.group_add_edit_row_delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_yes_button).performClick();
		idle();
		// Ann's second number goes with its own delete button.
		View extra = ((ViewGroup) list.getChildAt(0).findViewById(R.id.group_add_edit_row_extra_numbers_layout)).getChildAt(0);
		// No confirmation is asked for an extra number; idle() alone and it is gone.
		extra.findViewById(R.id.edit_group_number_row_delete_button).performClick();
		idle();
		// One row is left, Ann with 5551, and the title drops to 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Friends (1)", titleView.getText().toString());
		// Nothing is stored before save.
		assertEquals(3, members(id).size());

		// Save writes the edited membership and closes the editor.
		tap(editor, R.id.edit_group_action_save);
		assertTrue(editor.isFinishing());
		assertEquals(Arrays.asList("1|5551"), members(id));
		comeBack();
		assertEquals(Arrays.asList("Friends 1"), listed(home));
	}

	@Test
	public void removingTheFirstNumberKeepsTheContactWithItsOtherNumber() {
		long id = addGroup("Friends", new Long[] { 1L, 1L }, new String[] { "5551", "5552" });
		Home home = openGroups();
		groupList(home).performItemClick(null, 0, 0);
		EditGroup editor = Robolectric.buildActivity(EditGroup.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.edit_group_list);

		// Tapping the primary number's space asks before that number is removed.
		list.getChildAt(0).findViewById(R.id.group_add_edit_primary_contact_space).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_yes_button).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		// With 5551 gone, Ann stays and her Home number becomes the row's primary one.
		assertEquals("Home: 5552", ((TextView) list.getChildAt(0).findViewById(R.id.group_add_edit_row_contact_number)).getText().toString());

		tap(editor, R.id.edit_group_action_save);
		assertEquals(Arrays.asList("1|5552"), members(id));
	}

	@Test
	public void swipeDeletesAGroupWithUndo() {
		addGroup("Alpha", new Long[] { 1L }, new String[] { "5551" });
		addGroup("Beta", new Long[] { 2L }, new String[] { "5553" });
		addGroup("Gamma", new Long[] { 1L, 2L }, new String[] { "5552", "5553" });
		Home home = openGroups();
		EnhancedListView list = groupList(home);

		// Swiping row 0 removes Alpha; Beta is then row 0 and Gamma row 1, so the second swipe
		// takes Gamma.
		swipe(list, 0);
		swipe(list, 1);
		assertEquals(Arrays.asList("Beta 1"), listed(home));
		assertEquals("Groups (1)", title(home));
		// Undo brings back the latest, Gamma, at its own place, with its count.
		undo();
		assertEquals(Arrays.asList("Beta 1", "Gamma 2"), listed(home));
		// All three groups are still stored; the swiped ones are not yet deleted from the
		// database.
		assertEquals(3, storedGroups().size());

		// Leaving the screen commits the pending delete: Alpha goes, Gamma stays.
		controller.pause().stop();
		assertEquals(Arrays.asList("Beta", "Gamma"), storedGroups());
	}

	@Test
	public void filterNarrowsTheListAndHelpExplains() {
		addGroup("Family", new Long[] { 1L }, new String[] { "5551" });
		addGroup("Football", new Long[] { 2L }, new String[] { "5553" });
		addGroup("Work", new Long[] { 2L }, new String[] { "5553" });
		Home home = openGroups();
		EditText filter = (EditText) home.findViewById(R.id.manage_groups_filter_text);

		// Lower-case "f" still matches Family and Football, and the title counts only the groups
		// shown.
		filter.setText("f");
		assertEquals(Arrays.asList("Family 1", "Football 1"), listed(home));
		assertEquals("Groups (2)", title(home));
		// Clearing the filter brings back all three.
		home.findViewById(R.id.manage_groups_clear_filter_button).performClick();
		assertEquals(3, listed(home).size());

		tap(home, R.id.manage_groups_action_help);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.Delete_info_Groups),
				((TextView) help.findViewById(R.id.info_dialog_text)).getText().toString());
		// OK closes the help dialog.
		help.findViewById(R.id.info_dialog_ok_button).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void syncDropsMembersGoneFromThePhoneAndEmptiedGroups() {
		// 5559 is not one of Ann's numbers and contact 3 is not on the phone, so only 1|5551
		// should survive.
		long kept = addGroup("Friends", new Long[] { 1L, 1L, 3L }, new String[] { "5551", "5559", "5554" });
		// Old holds only the missing contact, so the sync leaves it empty.
		addGroup("Old", new Long[] { 3L }, new String[] { "5554" });
		Home home = openGroups();
		// Opening Groups syncs: Old is gone from the list and Friends counts 1.
		assertEquals(Arrays.asList("Friends 1"), listed(home));
		assertEquals(Arrays.asList("1|5551"), members(kept));
		assertEquals("0", app.getSharedPreferences(Home.prefsFileName, 0).getString("loadManageGroups", ""));

		// Contacts reloaded while a filter hides the group that empties.
		addGroup("Gone", new Long[] { 3L }, new String[] { "5554" });
		((EditText) home.findViewById(R.id.manage_groups_filter_text)).setText("Fr");
		// The reload runs with Home still open; comeBack then lets Home sync again.
		loadContacts();
		comeBack();
		// Gone is deleted though the filter hid it, so the sync covers every stored group, not
		// only the listed ones.
		assertEquals(Arrays.asList("Friends"), storedGroups());
	}

	@Test
	public void noSyncWhileTheContactsAreStillLoading() {
		long id = addGroup("Friends", new Long[] { 1L }, new String[] { "5551" });
		// A new load of the phone's contacts has begun.
		SmsSchedulerApplicationTrial.contacts.clear();
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		Home home = openGroups();
		// With the cache empty and unloaded, no sync runs: the member and the list count survive
		// though no contact is known.
		assertEquals(Arrays.asList("Friends 1"), listed(home));
		assertEquals(Arrays.asList("1|5551"), members(id));
	}
}
