/*
 * Runs SelectContacts against the phone contacts that PhoneContactsProvider installs: Alice
 * (starred, two numbers), Amy, Bob and Carol, with Amy in both Friends and Work. setUp runs a
 * ContactsLoadTask and drains the looper, so the app's contact cache is full before any picker
 * opens. Each test opens the picker in one of two ways: through the compose screen's button, or
 * with a hand-built intent that carries current recipients. The row helpers build views straight
 * from the adapters, so each assertion sees the picker's present state. done() taps Done and turns
 * the returned recipients into "name number" strings, in the order the picker returns them.
 */
package com.sybenix.sms_scheduler.activities.contact;

import static com.sybenix.sms_scheduler.AppTestSupport.compose;
import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;
import com.sybenix.sms_scheduler.utils.SideSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking recipients in SelectContacts, opened by the compose screen's contacts button, from the
 * phone's contacts as the host's provider gives them: each tab's job, Done and Cancel; then the
 * rules: duplicates dropped and counted, the filter and select-all limits, a number in two groups.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Each phone() call adds one number row. Alice's two rows under id 1 make one contact,
		// with Mobile 5551001 as her primary number and Home 5551002 as an extra number. Her true
		// flag is the only one set, which is why the favourites tab later lists her alone.
		PhoneContactsProvider phone = PhoneContactsProvider.install();
		phone.phone(1, "Alice", true, "5551001", Phone.TYPE_MOBILE);
		phone.phone(1, "Alice", true, "5551002", Phone.TYPE_HOME);
		phone.phone(2, "Amy", false, "5552001", Phone.TYPE_MOBILE);
		phone.phone(3, "Bob", false, "5553001", Phone.TYPE_WORK);
		phone.phone(4, "Carol", false, "5554001", Phone.TYPE_MOBILE);
		// Groups are added in this order, so Friends and Work take group ids 1 and 2, the ids the
		// relation rows in anotherContactsLoadKeepsEachPhoneGroupLinkOnce expect.
		phone.group("Friends", 1, 2);
		phone.group("Work", 2, 3);
		// idle() lets the load finish, so SmsSchedulerApplicationTrial.contacts is filled and
		// contactsLoaded is set before any test opens a picker; two tests clear these to act as a
		// load still running.
		new ContactsLoadTask(app, 0).execute();
		idle();
	}

	/** The compose screen's contacts button: the picker it starts. */
	private static SelectContacts open(Activity compose) {
		// The click makes the compose screen start the picker for a result; that recorded intent
		// is reused, so the picker gets exactly the extras compose sends.
		compose.findViewById(R.id.schedule_sms_contacts_button).performClick();
		SelectContacts picker = Robolectric.buildActivity(SelectContacts.class,
				shadowOf(compose).getNextStartedActivityForResult().intent).setup().get();
		idle();
		return picker;
	}

	/** The picker started as the compose screen starts it, with these current recipients. */
	private SelectContacts open(Recipient... current) {
		// MODE 0 and CURRENT_RECIPIENTS match the extras compose passes; with no arguments the
		// recipient list is empty.
		Intent intent = new Intent(app, SelectContacts.class).putExtra("MODE", 0)
				.putParcelableArrayListExtra("CURRENT_RECIPIENTS", new ArrayList<Recipient>(Arrays.asList(current)));
		SelectContacts picker = Robolectric.buildActivity(SelectContacts.class, intent).setup().get();
		idle();
		return picker;
	}

	private static void tab(SelectContacts picker, int position) {
		// Tab positions used here: 0 contacts, 1 favourites, 2 phone groups, 3 the app's own
		// groups, 4 recents.
		picker.getActionBar().setSelectedNavigationItem(position);
		idle();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter bind a fresh row, so a row fetched after a click
		// shows what the adapter holds now, not a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	private static View group(ExpandableListView list, int position) {
		return list.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	private static View child(ExpandableListView list, int group, int position) {
		return list.getExpandableListAdapter().getChildView(group, position, false, null, list);
	}

	private static View extraNumber(View row, int index) {
		// Index 0 is the first number after the contact's primary one, e.g. Alice's 5551002 under
		// her Mobile 5551001.
		return ((ViewGroup) row.findViewById(R.id.contacts_list_row_extra_numbers_layout)).getChildAt(index);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(SelectContacts picker, int count) {
		// The count in the title is picked numbers, not contacts: both of Alice's numbers give
		// title(picker, 2).
		return picker.getString(R.string.title_select_contacts) + " (" + count + ")";
	}

	/** Done; gives the recipients handed back as "name number". */
	private static List<String> done(SelectContacts picker) {
		tap(picker, R.id.select_contacts_action_done);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's own order is kept: current recipients passed in come first, then new picks,
		// as picksAlreadyPresentAreDroppedAndCounted shows.
		ArrayList<Recipient> selected = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECTED_RECIPIENTS");
		List<String> names = new ArrayList<String>();
		for (Recipient r : selected)
			names.add(r.name + " " + r.address);
		return names;
	}

	@Test
	public void contactsTabPicksANumberAndAnExtraNumberForTheComposeScreen() {
		ScheduleNewSms compose = compose();
		SelectContacts picker = open(compose);
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
		// Four rows for four contacts: Alice's second number is a line inside her row, not a row
		// of its own.
		assertEquals(4, list.getCount());
		View alice = row(list, 0);
		assertEquals("Mobile: 5551001", text(alice, R.id.contact_list_row_contact_number));
		alice.findViewById(R.id.contact_list_row_contact_check).performClick();
		extraNumber(alice, 0).performClick();
		assertEquals(title(picker, 2), picker.getActionBar().getTitle());
		// Fetched again so the ticks are checked in the adapter's state, not only in the views
		// that were clicked.
		View redrawn = row(list, 0);
		assertTrue(((CheckBox) redrawn.findViewById(R.id.contact_list_row_contact_check)).isChecked());
		assertTrue(((CheckBox) extraNumber(redrawn, 0).findViewById(R.id.extra_number_checkbox)).isChecked());
		assertEquals(Arrays.asList("Alice 5551001", "Alice 5551002"), done(picker));
		// Handing the result back to compose makes its show-recipients button appear, which shows
		// the picks reached it.
		shadowOf(compose).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(View.VISIBLE, compose.findViewById(R.id.schedule_sms_show_recipients_button).getVisibility());
	}

	@Test
	public void contactsTabFiltersByNumberAndTheLetterBarJumpsToTheFirstOfALetter() {
		SelectContacts picker = open(compose());
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
		SideSelector letters = (SideSelector) picker.findViewById(R.id.side_selector1);
		// A, B, C from top to bottom: B is Bob's row, after Alice and Amy.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() / 2f, 0));
		assertEquals(2, list.getSelectedItemPosition());
		((EditText) picker.findViewById(R.id.native_filter_text)).setText("555-3");
		// The dash does not block the match: "555-3" leaves only Bob, whose 5553001 begins with
		// 5553.
		assertEquals(1, list.getCount());
		assertEquals("Bob", text(row(list, 0), R.id.contact_list_row_contact_name));
		picker.findViewById(R.id.native_clear_filter_button).performClick();
		assertEquals(4, list.getCount());
	}

	@Test
	public void selectAllAndUnselectAllStayInsideTheFilter() {
		SelectContacts picker = open(compose());
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
		// Carol, row 3, is picked before filtering, so the select-all clicks inside the filter
		// must leave her alone.
		row(list, 3).findViewById(R.id.contact_list_row_contact_check).performClick();
		((EditText) picker.findViewById(R.id.native_filter_text)).setText("al");
		// One of Alice's two numbers: with Carol's pick that makes two, yet not all in the filter.
		row(list, 0).findViewById(R.id.contact_list_row_contact_check).performClick();
		// Select-all stays unticked while any number in the filter is free; here Alice's 5551002
		// is.
		assertFalse(((CheckBox) picker.findViewById(R.id.native_select_all_check)).isChecked());
		View selectAll = picker.findViewById(R.id.native_select_all_space);
		// Select-all picks only what the filter shows, Alice's second number, so the count goes
		// from 2 to 3.
		selectAll.performClick();
		idle();
		assertEquals(title(picker, 3), picker.getActionBar().getTitle());
		// The second click unpicks every number in the filter, both of Alice's, leaving only
		// Carol: count 1.
		selectAll.performClick();
		assertEquals(title(picker, 1), picker.getActionBar().getTitle());
		assertEquals(Arrays.asList("Carol 5554001"), done(picker));
	}

	@Test
	public void favouritesTabShowsTheStarredContacts() {
		SelectContacts picker = open(compose());
		tab(picker, 1);
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_favorite_contacts_list);
		assertEquals(1, list.getCount());
		View alice = row(list, 0);
		// The row's primary space picks the primary number just as the checkbox does.
		alice.findViewById(R.id.contact_list_primary_contact_space).performClick();
		extraNumber(alice, 0).findViewById(R.id.extra_number_checkbox).performClick();
		assertEquals(Arrays.asList("Alice 5551001", "Alice 5551002"), done(picker));
	}

	@Test
	public void phoneGroupsTabExpandsAGroupAndPicksItsMembers() {
		SelectContacts picker = open(compose());
		tab(picker, 2);
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.native_list);
		// The label's count is members, so Friends (2) stands for Alice and Amy.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("Friends (2)", text(group(groups, 0), R.id.group_expl_list_group_row_group_name));
		// Clicking the group row expands it; its children are Alice, then Amy.
		group(groups, 0).performClick();
		assertTrue(groups.isGroupExpanded(0));
		// Only Alice's extra number is picked, so she appears in the result with 5551002 alone.
		extraNumber(child(groups, 0, 0), 0).performClick();
		child(groups, 0, 1).findViewById(R.id.contact_list_row_contact_check).performClick();
		assertEquals(Arrays.asList("Alice 5551002", "Amy 5552001"), done(picker));
	}

	@Test
	public void aNumberInTwoPhoneGroupsStaysPickedUntilBothAreUnticked() {
		SelectContacts picker = open(compose());
		tab(picker, 2);
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.native_list);
		// Ticking a group picks every number of each member: Friends gives Alice's two and Amy's
		// one.
		group(groups, 0).findViewById(R.id.group_expl_list_group_row_group_check).performClick();
		group(groups, 1).findViewById(R.id.group_expl_list_group_row_group_check).performClick();
		// Work adds Bob, and Amy, in both groups, counts once: 2 + 1 + 1 = 4.
		assertEquals(title(picker, 4), picker.getActionBar().getTitle());
		// Unticking Friends drops Alice's numbers, but Amy stays because Work still holds her.
		group(groups, 0).findViewById(R.id.group_expl_list_group_row_group_check).performClick();
		assertEquals(Arrays.asList("Amy 5552001", "Bob 5553001"), done(picker));
	}

	@Test
	public void myGroupsTabPicksFromTheAppsOwnGroups() {
		SmsDatabase db = new SmsDatabase(app);
		db.openWritable();
		// The stored group has Alice twice, once per number, yet below she is one child with an
		// extra number.
		db.insertGroup("Team", Arrays.asList(1L, 1L, 3L), Arrays.asList("5551001", "5551002", "5553001"));
		db.close();
		SelectContacts picker = open(compose());
		tab(picker, 3);
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.private_list);
		group(groups, 0).performClick();
		View alice = child(groups, 0, 0);
		// insertGroup got only ids and numbers, so the Mobile label comes from the phone contact
		// data.
		assertEquals("Mobile: 5551001", text(alice, R.id.contact_list_row_contact_number));
		alice.findViewById(R.id.contact_list_primary_contact_space).performClick();
		extraNumber(alice, 0).findViewById(R.id.extra_number_checkbox).performClick();
		assertEquals(Arrays.asList("Alice 5551001", "Alice 5551002"), done(picker));
	}

	@Test
	public void myGroupsKeepTheirMembersWhileTheContactsAreStillLoading() {
		SmsDatabase db = new SmsDatabase(app);
		db.openWritable();
		long id = db.insertGroup("Team", Arrays.asList(1L), Arrays.asList("5551001"));
		db.close();
		SelectContacts picker = open(compose());
		// A new load of the phone's contacts has begun.
		SmsSchedulerApplicationTrial.contacts.clear();
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		// With contactsLoaded false the picker closes instead of showing the tab.
		tab(picker, 3);
		assertTrue(picker.isFinishing());
		// The stored member is unchanged: the empty cache did not get the member dropped as gone.
		db.openReadable();
		assertEquals(Arrays.asList("1|5551001"), AppTestSupport.rows(db.getGroupContacts(id), "contacts_id", "contacts_number"));
		db.close();
	}

	@Test
	public void recentsTabPicksAndUnpicksNumbersUsedBefore() {
		SmsDatabase db = new SmsDatabase(app);
		db.openWritable();
		// Contact id -1 stores a bare number with no phone contact behind it.
		db.insertRecentContact(-1, "5559999");
		db.insertRecentContact(4, "5554001");
		db.close();
		SelectContacts picker = open(compose());
		tab(picker, 4);
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_recents_list);
		// Row 0 is Carol's entry, labelled from her phone contact.
		View carol = row(list, 0);
		assertEquals("Mobile: 5554001", text(carol, R.id.contact_list_row_contact_number));
		View box = carol.findViewById(R.id.contact_list_row_contact_check);
		// Two clicks pick and then unpick, bringing the count back to 0; the third click picks
		// again.
		box.performClick();
		box.performClick();
		assertEquals(title(picker, 0), picker.getActionBar().getTitle());
		box.performClick();
		// The bare number has no contact name, so it comes back with the number as its name.
		row(list, 1).findViewById(R.id.contact_list_primary_contact_space).performClick();
		assertEquals(Arrays.asList("Carol 5554001", "5559999 5559999"), done(picker));
		ArrayList<Recipient> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECTED_RECIPIENTS");
		// The result also carries Carol's number type, from her TYPE_MOBILE row.
		assertEquals("Mobile", picked.get(0).numberType);
	}

	@Test
	public void cancelAsksBeforeDroppingPicksAndWithoutContactsThePickerCloses() {
		SelectContacts picker = open(compose());
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
		row(list, 0).findViewById(R.id.contact_list_row_contact_check).performClick();
		// Back with a pick in place asks for confirmation before leaving.
		picker.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_yes_button).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Yes cancels with no extras, so none of the picks reach the caller.
		assertNull(shadowOf(picker).getResultIntent().getExtras());

		// With the cache marked unloaded, the picker finishes at once, cancelled, before any pick
		// can be made.
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		picker = open();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void anotherContactsLoadKeepsEachPhoneGroupLinkOnce() {
		// setUp already ran one load, and this second one must not add the contact-group links
		// again.
		new ContactsLoadTask(app, 0).execute();
		idle();
		SmsDatabase db = new SmsDatabase(app);
		db.openReadable();
		// Each pair is contact id|group id: Alice in Friends, Amy in both groups, Bob in Work,
		// Carol in none.
		assertEquals(Arrays.asList("1|1", "2|1", "2|2", "3|2"),
				AppTestSupport.rows(db.getContactGroupRelations(), "con_grp_rel_contact_id", "con_grp_rel_group_id"));
		db.close();
	}

	@Test
	public void picksAlreadyPresentAreDroppedAndCounted() {
		SmsDatabase db = new SmsDatabase(app);
		db.openWritable();
		db.insertRecentContact(-1, "5559999");
		db.close();
		// The current recipients are Alice's 5551001 and the bare 5559999; both can be picked
		// again from the tabs below.
		SelectContacts picker = open(new Recipient(-1, 2, "Alice", 1, -1, 0, 0, "5551001", "Mobile"),
				new Recipient(-1, 1, "5559999", -1, -1, 0, 0, "5559999", ""));
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
		// Row 0 repeats Alice's 5551001; row 2, Bob's 5553001, is the only new pick.
		row(list, 0).findViewById(R.id.contact_list_row_contact_check).performClick();
		row(list, 2).findViewById(R.id.contact_list_row_contact_check).performClick();
		// Favourites offers Alice's 5551001 again and recents offers 5559999, so three picks in
		// all repeat a current recipient.
		tab(picker, 1);
		row((ListView) picker.findViewById(R.id.contacts_tabs_favorite_contacts_list), 0)
				.findViewById(R.id.contact_list_row_contact_check).performClick();
		tab(picker, 4);
		row((ListView) picker.findViewById(R.id.contacts_tabs_recents_list), 0)
				.findViewById(R.id.contact_list_row_contact_check).performClick();
		assertEquals(Arrays.asList("Alice 5551001", "5559999 5559999", "Bob 5553001"), done(picker));
		// DUPLICATED counts the dropped picks, Alice twice and 5559999 once, while each number
		// appears once in the list.
		assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("DUPLICATED", -1));
	}
}
