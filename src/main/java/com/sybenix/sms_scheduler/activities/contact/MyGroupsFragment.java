/*
 * Shows the user's private SMS groups in an expandable list and lets their members be ticked as
 * message recipients. Each reload reads the groups and their stored members from SmsDatabase and
 * checks them against the contacts cached in SmsSchedulerApplicationTrial. It deletes stale
 * numbers, members and emptied groups from the database, then merges the surviving rows per
 * contact for the adapter. The selection methods add or remove Recipient objects in the static
 * selectedRecipients list, pairing each recipient with every group it was picked through, and keep
 * SelectContacts.selectedCount and the action bar title in step. Call order matters: views come
 * from onCreateView, the database helper and adapter from onActivityCreated, and onStart or
 * onResume may then reload.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGroupsFragment extends Fragment {

	ExpandableListView privateList;
	SimpleExpandableListAdapter adapter;
	/**
	 * One list per kept group, holding a row map per stored member number with keys child_name,
	 * child_number (a String), child_label, child_contact_id and child_check; index i matches
	 * index i of groupData.
	 */
	ArrayList<ArrayList<HashMap<String, Object>>> childItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
	/**
	 * One map per group that passed validation, keyed group_name, group_image, group_type,
	 * group_id and group_check.
	 */
	ArrayList<HashMap<String, Object>> groupData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows merged per contact by buildChildData, where child_number holds a list of LabeledValue
	 * rather than a String.
	 */
	ArrayList<ArrayList<HashMap<String, Object>>> childData = new ArrayList<ArrayList<HashMap<String, Object>>>();
	SmsDatabase dbHelper;
	/**
	 * Static, so it outlives this fragment instance; the add and remove methods below keep
	 * SelectContacts.selectedCount in step with its size.
	 */
	public static ArrayList selectedRecipients = new ArrayList();
	private LinearLayout blankLayout;
	private RelativeLayout groupsListLayout;
	private Button addButton;
	/**
	 * Set in onPause when no group was loaded, so the next onResume tries a reload.
	 */
	private boolean hasToRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only looks up views; the click listener and the list contents are attached in
		// onActivityCreated, which runs after this returns.
		View rootView = inflater.inflate(R.layout.fragment_my_groups, container, false);
		privateList = (ExpandableListView) rootView.findViewById(R.id.private_list);
		groupsListLayout = (RelativeLayout) rootView.findViewById(R.id.private_groups_list_layout);
		blankLayout = (LinearLayout) rootView.findViewById(R.id.private_groups_blank_layout);
		addButton = (Button) rootView.findViewById(R.id.blank_list_add_button);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log("ULKA ...........MyGroupsFragment...onCreate..");
		// Drops selections left from an earlier instance, since the list is static.
		selectedRecipients.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.log("ULKA ...........MyGroupsFragment...onStart...");
		// Group members are validated against the cached contacts, so without them the screen
		// can't be built and the activity returns RESULT_CANCELED to its caller.
		if (!SmsSchedulerApplicationTrial.contactsLoaded) {
			DebugLog.log("ULKA.......isDataLoaded=FALSE.....######@@@@$$$$$$$%%%%%...MyGroupsFragment..finish activity");
			Intent returnIntent = new Intent();
			getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
			getActivity().finish();
		} else {
			// reload the private groups when the prefs flag it
			SharedPreferences sharedPrefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
			String loadPrivateGroups = sharedPrefs.getString("loadPrivateGroups", "0");
			// Any other value, including the default "0" when the key is absent, skips the reload
			// here.
			if (loadPrivateGroups.equals("1")) {
				reloadPrivateGroupData();
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log("ULKA.....MyGroupsFragment..onActivityCreated...");

		// The helper is created here, and the fragment lifecycle runs onActivityCreated before
		// onStart, so the reload in onStart finds it set.
		dbHelper = new SmsDatabase(getActivity());
		addButton.setOnClickListener(new GroupAddClickListener(this));

		dbHelper.openReadable();
		Cursor privateGroups = dbHelper.getPrivateGroups();
		// A null cursor is treated like an empty one and shows the blank layout with its add
		// button.
		if (privateGroups != null && privateGroups.getCount() > 0) {
			groupsListLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		} else {
			groupsListLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}
		if (privateGroups != null) {
			privateGroups.close();
		}
		dbHelper.close();

		// The adapter must exist before reloadPrivateGroupData, which ends by calling
		// notifyDataSetChanged on it.
		initAdapter();
		privateList.setAdapter(adapter);
		// Without loaded contacts every member would look deleted and be pruned; onStart closes
		// the activity then.
		if (SmsSchedulerApplicationTrial.contactsLoaded) reloadPrivateGroupData();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("ULKA ...........MyGroupsFragment...onResume...hasToRefresh=" + hasToRefresh);
		if (hasToRefresh) {
	    	reloadPrivateGroupData();
	       hasToRefresh=false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log("ULKA ...........MyGroupsFragment...onPause...hasToRefresh=" + hasToRefresh);
		// Example: when no groups exist or all were deleted, groupData is empty, hasToRefresh
		// becomes true and onResume reloads once; otherwise the loaded data is kept.
		hasToRefresh = groupData.size() == 0;
	}

	@Override
	public void onStop() {
		super.onStop();


	}

	private void initAdapter() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only group_name is mapped to the group row's text1; the child mapping is left empty
		// (layout 0, null keys, no ids), and the fragment itself is passed in with groupData and
		// childData.
		adapter = new ContactsExpandableAdapter(this, getActivity(), groupData, android.R.layout.simple_expandable_list_item_1,
				new String[] { "group_name" }, new int[] { android.R.id.text1 }, childData, 0, null, new int[] {}, inflater);

	}

	// Merges the children of each group by contact id, collecting all numbers of a contact into "child_number".
	public ArrayList buildChildData(ArrayList groupData, ArrayList childItems) {

		ArrayList<ArrayList<HashMap<String, Object>>> childData = new ArrayList<ArrayList<HashMap<String, Object>>>();

		// groupData and childItems are parallel, so index i of one must match index i of the
		// other.
		for (int i = 0; i < groupData.size(); i++) {
			ArrayList<HashMap<String, Object>> newChild = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < ((ArrayList) childItems.get(i)).size(); j++) {
				// A contact already merged into newChild is skipped, so only its first row creates
				// an entry.
				boolean checkDuplicate = false;
				for (int k = 0; k < newChild.size(); k++) {

					if (newChild.get(k).get("child_contact_id").equals(((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_contact_id"))) {

						checkDuplicate = true;

					}
				}

				if (!checkDuplicate) {
					HashMap<String, Object> tempChild = new HashMap<String, Object>();

					tempChild.put("child_name", ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_name"));
					tempChild.put("child_contact_id", ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_contact_id"));

					ArrayList numbers = new ArrayList();
					// The first row's number is kept even if its label is null; later rows of the
					// same contact are kept only when their type is non-null.
					numbers.add(new LabeledValue(((Long) tempChild.get("child_contact_id")).longValue(), (String) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_number"),
							(String) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_label")));
					// Example: rows A(5,"111"), B(7,"222"), A(5,"333") give two entries in order
					// of first appearance, A with numbers 111 and 333, then B with 222.
					for (int k = j + 1; k < ((ArrayList) childItems.get(i)).size(); k++) {
						// The ids are cast to Long, so child_contact_id must hold a Long.
						if (((Long) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(j)).get("child_contact_id")).equals(((Long) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(k))
								.get("child_contact_id")))) {
							LabeledValue privateContactNumber = new LabeledValue((Long) tempChild.get("child_contact_id"),
									(String) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(k)).get("child_number"),
									(String) ((HashMap<String, Object>) ((ArrayList) childItems.get(i)).get(k)).get("child_label"));
							if (privateContactNumber.type != null) {
								numbers.add(privateContactNumber);
							}
						}
					}

					tempChild.put("child_number", numbers);

					newChild.add(tempChild);
				}
			}

			childData.add(newChild);
		}
		return childData;

	}

	private void reloadPrivateGroupData() {
		long lng1=System.currentTimeMillis();
		// Opened writable because the checks below may remove numbers, members or whole groups.
		dbHelper.openWritable();
		// Both lists are cleared and refilled in place.
		childItems.clear();
		groupData.clear();
		Cursor privateGroups = dbHelper.getPrivateGroups();
		if (privateGroups != null) {
			if (privateGroups.moveToFirst()) {
				do {
					HashMap<String, Object> group = new HashMap<String, Object>();
					group.put("group_name", privateGroups.getString(privateGroups.getColumnIndex("group_name")));
					BitmapFactory bmpFactory = new BitmapFactory();

					group.put("group_image", BitmapFactory.decodeResource(getResources(), R.drawable.expander_ic_maximized));
					// The selection methods label type 2 as a private group when tracking.
					group.put("group_type", 2);
					group.put("group_id", privateGroups.getLong(privateGroups.getColumnIndex("_id")));
					group.put("group_check", false);

					ArrayList temp = new ArrayList();
					ArrayList tempContact = new ArrayList();
					ArrayList tempNumber = new ArrayList();
					// Numbers and contact ids go into tempNumber and tempContact at the same
					// index, one entry per stored member row.
					Cursor groupContacts = dbHelper.getGroupContacts(privateGroups.getLong(privateGroups.getColumnIndex("_id")));
					if (groupContacts != null) {
						if (groupContacts.moveToFirst()) {

							do {

								tempNumber.add(groupContacts.getString(groupContacts.getColumnIndex("contacts_number")));
								tempContact.add(groupContacts.getLong(groupContacts.getColumnIndex("contacts_id")));

							} while (groupContacts.moveToNext());

						}

					}
					if (groupContacts != null) {
						groupContacts.close();
					}
					// stale numbers and contacts are removed from the group, empty groups are deleted
					boolean isGroupValid = false;
					for (int j = 0; j < tempContact.size(); j++) {
						boolean isContactDeleted = true;
						// A linear search of the cached contacts by id, so a reload costs roughly
						// members times contacts comparisons.
						for (int k = 0; k < SmsSchedulerApplicationTrial.contacts.size(); k++) {
							if (((Long) tempContact.get(j)).longValue() == SmsSchedulerApplicationTrial.contacts.get(k).id) {

								String number = "";
								String label = "";
								ArrayList ar = SmsSchedulerApplicationTrial.contacts.get(k).recipients;

								for (int m = 0; m < ar.size(); m++) {
									// The stored number is looked up among the contact's numbers,
									// and the match's number and type become the row's number
									// and label below.
									if (((LabeledValue) ar.get(m)).number.equals(tempNumber.get(j))) {
										number = ((LabeledValue) ar.get(m)).number;
										label = ((LabeledValue) ar.get(m)).type;
										break;
									}

								}
								// An empty number means the stored number no longer belongs to the
								// contact, so only that number is removed from the group.
								if (number.length() != 0) {
									isGroupValid = true;
									HashMap<String, Object> child = new HashMap<String, Object>();
									child.put("child_name", SmsSchedulerApplicationTrial.contacts.get(k).name);
									child.put("child_number", number);
									child.put("child_label", label);
									child.put("child_contact_id", SmsSchedulerApplicationTrial.contacts.get(k).id);
									child.put("child_check", false);
									temp.add(child);
								} else {
									dbHelper.removeNumberFromGroup(((Long) tempContact.get(j)).longValue(), (String) tempNumber.get(j), privateGroups.getLong(privateGroups.getColumnIndex("_id")));

								}
								// A contact found by id counts as present even when its number was
								// just removed.
								isContactDeleted = false;
								break;

							}

						}

						// Example: members (5,"111") and (9,"333") with only contact 5 cached,
						// holding "111", keep one child and call removeContactFromGroup for 9; the
						// group stays because isGroupValid turned true.
						if (isContactDeleted) {
							dbHelper.removeContactFromGroup(((Long) tempContact.get(j)).longValue(), privateGroups.getLong(privateGroups.getColumnIndex("_id")));
						}
					}
					if (isGroupValid) {
						childItems.add(temp);
						groupData.add(group);
					} else {
						// A group whose members all failed the checks, or that had none, is
						// deleted from the database and not shown.
						dbHelper.deleteGroup(privateGroups.getLong(privateGroups.getColumnIndex("_id")));
					}
				} while (privateGroups.moveToNext());
			}
		}
		if (privateGroups != null) {
			privateGroups.close();
		}
		dbHelper.close();
		// Merged after the database is closed, from the freshly filled lists.
		childData = buildChildData(groupData, childItems);
		SharedPreferences sharedPrefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Clearing the flag stops onStart from reloading again until it is set back to "1".
		editor.putString("loadPrivateGroups", "0");
		editor.commit();
		
		dbHelper.openReadable();
		// The groups are queried again because the loop above may have deleted some, which can
		// leave the blank layout showing.
		privateGroups = dbHelper.getPrivateGroups();
		
		if (privateGroups != null && privateGroups.getCount() > 0) {
			groupsListLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		} else {
			groupsListLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}
		
		if (privateGroups != null) {
			privateGroups.close();
		}
		dbHelper.close();
		long lng2=System.currentTimeMillis();
		
		DebugLog.log("ULKA...........reloadPrivateGroupData..... total time="+(lng2-lng1));
		// Called last so the list redraws from the updated data.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Marks a member row as checked and records it in selectedRecipients. A recipient whose
	 * groupId equals the row's contact id and whose address equals the row's number is reused and
	 * gains this group's id and type; otherwise a new one raises the count and title. child_number
	 * must be a String here.
	 */
	final void addChildSelection(int groupPosition, int childPosition, ArrayList childItems, ArrayList groupData, int type) {

		((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).put("child_check", true);
		boolean isDuplicate = false;
		for (int k = 0; k < selectedRecipients.size(); k++) {
			if (((Recipient) selectedRecipients.get(k)).groupId == ((Long) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue()
					&& ((Recipient) selectedRecipients.get(k)).address.equals((String) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_number"))) {
				// groupIds and groupTypes are parallel lists: entry j of one belongs with entry j
				// of the other.
				isDuplicate = true;
				((Recipient) selectedRecipients.get(k)).groupIds.add(((Long) ((HashMap<String, Object>) groupData.get(groupPosition)).get("group_id")));
				((Recipient) selectedRecipients.get(k)).groupTypes.add(Integer.valueOf(type));

				break;
			}

		}

		if (!isDuplicate) {
			Recipient recipient = new Recipient(-1, 2, (String) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_name"), ((Long) ((HashMap<String, Object>) ((ArrayList) childItems
					.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue(), -1, 0, 0,
					(String) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_number"), (String) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(
							childPosition)).get("child_label"));
			recipient.groupIds.add(((Long) ((HashMap<String, Object>) groupData.get(groupPosition)).get("group_id")));
			recipient.groupTypes.add(Integer.valueOf(type));
			selectedRecipients.add(recipient);
			SelectContacts.selectedCount++;
			// Example: with title "Contacts" and a count of 2, a new recipient makes the count 3
			// and the title "Contacts (3)".
			getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
			HashMap recipientTrackDetails = new HashMap();
			String from = "";
			if (type == 1) {
				from = "Native Group";
			} else {
				from = "Private Group";
			}
			recipientTrackDetails.put("From", from);
			recipientTrackDetails.put("Is Primary Number", "yes");

			// The list is refreshed only when a new recipient was added.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Unchecks the row and removes this group's id and type pair from the first matching
	 * recipient. The recipient itself is removed, and the count lowered, only when no pairs
	 * remain, so a number picked through two groups stays selected until both are unticked.
	 */
	final void removeChildSelection(int groupPosition, int childPosition, ArrayList childItems, ArrayList groupData, int type) {
		((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).put("child_check", false);
		for (int k = 0; k < selectedRecipients.size(); k++) {

			if (((Recipient) selectedRecipients.get(k)).groupId == ((Long) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue()
					&& ((Recipient) selectedRecipients.get(k)).address.equals((String) ((HashMap<String, Object>) ((ArrayList) childItems.get(groupPosition)).get(childPosition)).get("child_number"))) {

				for (int j = 0; j < ((Recipient) selectedRecipients.get(k)).groupIds.size(); j++) {

					// Both id and type must match, so an entry with the same id but another group
					// type is left alone.
					if (((Recipient) selectedRecipients.get(k)).groupIds.get(j).longValue() == ((Long) ((HashMap<String, Object>) groupData.get(groupPosition)).get("group_id")).longValue()
							&& ((Recipient) selectedRecipients.get(k)).groupTypes.get(j).intValue() == type) {
						((Recipient) selectedRecipients.get(k)).groupIds.remove(j); ((Recipient) selectedRecipients.get(k)).groupTypes.remove(j);
						if (((Recipient) selectedRecipients.get(k)).groupIds.size() == 0) {
							selectedRecipients.remove(k);
							SelectContacts.selectedCount--;
							getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
							HashMap recipientTrackDetails = new HashMap();

							String from = "";

							if (type == 2) {
								from = "Private Group";
							} else {
								from = "Native Group";
							}
							recipientTrackDetails.put("From", from);
						}

						break;

					}
				}
				adapter.notifyDataSetChanged();
				// Returns after the first matching recipient, since the add methods reuse a match
				// instead of adding another.
				return;

			}

		}
	}

	/**
	 * The recipient's number is labeledValue.number and its label is labeledValue.type;
	 * labeledValue.id, not contactId, is compared when looking for an existing recipient.
	 */
	final void addRecipient(int groupPosition, int childPosition, CheckBox checkBox, String name, long contactId, LabeledValue labeledValue, long groupId, int type) {

		// Unlike addChildSelection, the checkbox is set directly and no row map is marked.
		checkBox.setChecked(true);
		boolean isDuplicate = false;

		for (int k = 0; k < selectedRecipients.size(); k++) {
			if (((Recipient) selectedRecipients.get(k)).groupId == labeledValue.id && ((Recipient) selectedRecipients.get(k)).address.equals(labeledValue.number)) {
				isDuplicate = true;
				((Recipient) selectedRecipients.get(k)).groupIds.add(Long.valueOf(groupId));
				((Recipient) selectedRecipients.get(k)).groupTypes.add(Integer.valueOf(type));
				break;
			}
		}

		if (!isDuplicate) {
			Recipient recipient = new Recipient(-1, 2, name, contactId, -1, 0, 0, labeledValue.number, labeledValue.type);
			recipient.groupIds.add(Long.valueOf(groupId));
			recipient.groupTypes.add(Integer.valueOf(type));
			selectedRecipients.add(recipient);
			SelectContacts.selectedCount++;
			getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
			HashMap recipientTrackDetails = new HashMap();
			String from = "";
			if (type == 2) {
				from = "Priavte Group";
			} else {
				from = "Native Group";
			}
			recipientTrackDetails.put("From", from);
			recipientTrackDetails.put("Is Primary Number", "no");
			// Refreshed only when a new recipient was created; a reused one just gains the group
			// pair.
			adapter.notifyDataSetChanged();
		}
	}

	final void removeRecipient(int groupPosition, int childPosition, CheckBox checkBox, LabeledValue labeledValue, long groupId, int type) {
		// Mirrors removeChildSelection for a single LabeledValue, unchecking the box before
		// searching.
		checkBox.setChecked(false);
		for (int k = 0; k < selectedRecipients.size(); k++) {
			if (labeledValue.id == ((Recipient) selectedRecipients.get(k)).groupId && labeledValue.number.equals(((Recipient) selectedRecipients.get(k)).address)) {
				for (int j = 0; j < ((Recipient) selectedRecipients.get(k)).groupIds.size(); j++) {
					if (((Recipient) selectedRecipients.get(k)).groupIds.get(j).longValue() == groupId && ((Recipient) selectedRecipients.get(k)).groupTypes.get(j).intValue() == type) {
						((Recipient) selectedRecipients.get(k)).groupIds.remove(j); ((Recipient) selectedRecipients.get(k)).groupTypes.remove(j);
						if (((Recipient) selectedRecipients.get(k)).groupIds.size() == 0) {
							selectedRecipients.remove(k);
							SelectContacts.selectedCount--;
							getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
							HashMap recipientTrackDetails = new HashMap();
							String from = "";
							if (type == 2) {
								from = "Private Group";
							} else {
								from = "Native Group";
							}
							recipientTrackDetails.put("From", from);
							// Here the adapter is refreshed only when the recipient is removed
							// entirely.
							adapter.notifyDataSetChanged();
						}
						break;
					}

				}
				// Stops after the first recipient matching id and number, whether or not a group
				// pair was removed.
				break;
			}
		}

	}

}
