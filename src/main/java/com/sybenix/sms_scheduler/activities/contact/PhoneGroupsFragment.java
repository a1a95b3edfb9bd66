/*
 * Shows the device's contact groups as an expandable list and keeps a shared list of recipients
 * chosen from them. reloadNativeGroups queries the groups provider and fills groupData and
 * childData from the application's cached contacts, with one child entry per number. It then
 * derives childContacts, with one entry per contact, for the adapter. Checking a number either
 * adds a new Recipient or links an existing one to another group through its parallel groupIds and
 * groupTypes lists. Unchecking removes that link and drops the recipient once no links remain,
 * keeping SelectContacts.selectedCount and the action bar title in step.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * selectedRecipients is static, so all instances share it until onCreate clears it.
 */
@SuppressWarnings("rawtypes")
public class PhoneGroupsFragment extends Fragment
{
	/*
	 * ArrayList used for maintaining information for the selected contacts.
	 */
	public static ArrayList<Recipient> selectedRecipients = new ArrayList<Recipient>();
	/**
	 * listLayout and emptyLayout are swapped by reloadNativeGroups depending on whether any group
	 * has contacts.
	 */
	private RelativeLayout listLayout;
	private LinearLayout emptyLayout;
	/**
	 * Read by GroupClickListener to expand and collapse groups.
	 */
	ExpandableListView groupList;
	/**
	 * Declared as the superclass type but holds the ContactListAdapter created in initAdapter.
	 */
	SimpleExpandableListAdapter adapter;
	
	// All the group and children details are added here
	ArrayList<ArrayList<HashMap<String, Object>>> childData = new ArrayList<ArrayList<HashMap<String, Object>>>();
	/**
	 * One map per shown group with group_name, group_check, group_type, group_id and group_image
	 * keys; index i lines up with childData index i, whose maps hold one (contact, number) pair
	 * each plus a child_check flag.
	 */
	ArrayList<HashMap<String, Object>> groupData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Per-group lists of contact maps whose child_number is a list of LabeledValue; rebuilt from
	 * childData on each reload and read by the adapter for display.
	 */
	ArrayList childContacts = new ArrayList();
	
	/**
	 * This callback function is used to remove the unselection  of the group list item.
	 * It also remove unselection of multiple number of same child
	 */
	final void uncheckRecipient(int groupPos, int childPos, CheckBox v, LabeledValue lv, long groupId, int groupListType)
	{
		// The box is cleared even if no matching recipient is found below.
		v.setChecked(false);

		for (int i = 0; i < selectedRecipients.size(); i++)
		{               	
			// A recipient matches when its groupId field equals the number's contact id lv.id and
			// its address equals the number.
			if (lv.id == selectedRecipients.get(i).groupId && lv.number.equals(selectedRecipients.get(i).address))
			{
				for (int j = 0; j < selectedRecipients.get(i).groupIds.size(); j++)
				{
					// groupIds and groupTypes are parallel lists, so both lose index j together;
					// the same group id under the other type counts as a different link.
					if (selectedRecipients.get(i).groupIds.get(j) == groupId && selectedRecipients.get(i).groupTypes.get(j) == groupListType)
					{
						selectedRecipients.get(i).groupIds.remove(j); selectedRecipients.get(i).groupTypes.remove(j);
						// The recipient and the count go only once no group link is left; for
						// example, a number picked through two groups survives the first uncheck,
						// and the title then shows the count in parentheses.
						if (selectedRecipients.get(i).groupIds.size() == 0)
						{
							selectedRecipients.remove(i);
							SelectContacts.selectedCount--;
							getActivity().getActionBar().setTitle(SelectContacts.title+" ("+String.valueOf(SelectContacts.selectedCount)+")");
							String from;
							if (groupListType == 2) from = "Private Group";
							else from = "Native Group";
							final HashMap<String, String> sendEventMap = new HashMap<String, String>();
							sendEventMap.put("From", from); 
							adapter.notifyDataSetChanged();
						}
						return;
					}
				}
				// Recipient found but not linked to this group and type, so nothing changes.
				return;
			}
		}	                	
	}
	
	/**
	 * This callback function is used to select the group list item.
	 * It also allow selection of multiple number of same child 
	 */
	void checkRecipient(int groupPos, int childPos, CheckBox v, String s, long ts, LabeledValue lv, long groupId, int groupType)
	{        	
		v.setChecked(true);

		/*
		 * We need to check whether this contact was selected before or not.
		 * if contact was already selected then we can append the contact in contact id
		 * corresponding to the same contact but if contact was not selected previously
		 * then we can create new contact to the contact list.
		 */
		boolean newEntryFlag=false;
		// An existing recipient with the same contact id and number gains one more group link; the
		// loop stops at the first match.
		for (int i = 0; i < selectedRecipients.size(); i++)
		{
			if (selectedRecipients.get(i).groupId == lv.id && selectedRecipients.get(i).address.equals(lv.number))
			{
				selectedRecipients.get(i).groupIds.add(groupId);
				selectedRecipients.get(i).groupTypes.add(groupType);
				newEntryFlag = true;
				break;
			}                    	
		}
		if (newEntryFlag==false)
		{
			// Only a first selection creates a Recipient, built from the contact name s, contact
			// id ts and the number with its label, so the count rises once per distinct number,
			// not once per group.
			Recipient e = new Recipient(-1L,
					2, 
					s,
					ts,
					-1L,
					0,0,
					lv.number,
					lv.type);

			e.groupIds.add(groupId); 
			e.groupTypes.add(groupType); 
			selectedRecipients.add(e);
			SelectContacts.selectedCount++;
			getActivity().getActionBar().setTitle(SelectContacts.title+" ("+String.valueOf(SelectContacts.selectedCount)+")");
			final HashMap<String, String> sendEventMap = new HashMap<String, String>();

			String from;
			if (groupType == 2) from = "Priavte Group";
			else from = "Native Group";
			sendEventMap.put("From", from); 
			sendEventMap.put("Is Primary Number", "no");
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * This function is called to select child
	 */
	final void selectChild(int groupPos, int childPos, ArrayList childData, ArrayList groupData, int groupType)
	{
		((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).put("child_check", true);

		/*
		 * Check if child already selected, if yes, append the group id to child list
		 * if not, make a entry in list
		 */
		boolean newEntryFlag=false;
		int i;
		// Same matching as checkRecipient, but the contact id and number come from the childData
		// entry and the group id from groupData at groupPos; child_check has already been set
		// before this search.
		for (i = 0; i < selectedRecipients.size(); i++)
		{
			if (selectedRecipients.get(i).groupId == (Long) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_contact_id")) && selectedRecipients.get(i).address.equals((String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_number"))))
			{
				selectedRecipients.get(i).groupIds.add((Long) (((HashMap) (groupData.get(groupPos))).get("group_id")));
				selectedRecipients.get(i).groupTypes.add(groupType);
				newEntryFlag = true;
				break;
			}        	
		}
		if (newEntryFlag==false)
		{
			// New recipient built from the childData entry, with the label taken from child_label.
			Recipient e = new Recipient(-1L,
					2, 
					(String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_name")),
					(Long) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_contact_id")),
					-1L,
					0,0,
					(String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_number")),
					(String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_label")));


			e.groupIds.add((Long) (((HashMap) (groupData.get(groupPos))).get("group_id")));
			e.groupTypes.add(groupType);
			selectedRecipients.add(e);
			SelectContacts.selectedCount++;

			getActivity().getActionBar().setTitle(SelectContacts.title+" ("+String.valueOf(SelectContacts.selectedCount)+")");
			final HashMap<String, String> sendEventMap = new HashMap<String, String>();
			sendEventMap.put("From", ((groupType == 1) ? "Native Group":"Private Group")); 
			sendEventMap.put("Is Primary Number", "yes");
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Function to deselect child
	 */
	final void deselectChild(int groupPos, int childPos, ArrayList childData, ArrayList groupData, int groupType)
	{
		// Unchecked first, whether or not a recipient matches below.
		HashMap hmap = (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))));
		hmap.put("child_check", false);

		for (int i = 0; i < selectedRecipients.size(); i++)
		{               	
			if (selectedRecipients.get(i).groupId == (Long) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_contact_id")) && selectedRecipients.get(i).address.equals((String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPos))).get("child_number"))))
			{
				for (int j = 0; j < selectedRecipients.get(i).groupIds.size(); j++)
				{
					// Read inside the loop, though it is the same for every j.
					long groupId = (Long) (((HashMap) (groupData.get(groupPos))).get("group_id"));
					// Removes only the link for this group id and type, at index j of both
					// parallel lists.
					if (selectedRecipients.get(i).groupIds.get(j) == groupId && selectedRecipients.get(i).groupTypes.get(j) == groupType)
					{
						selectedRecipients.get(i).groupIds.remove(j); selectedRecipients.get(i).groupTypes.remove(j);
						// The recipient and the count are removed only when its last group link
						// goes.
						if (selectedRecipients.get(i).groupIds.size() == 0)
						{
							selectedRecipients.remove(i);
							SelectContacts.selectedCount--;
							getActivity().getActionBar().setTitle(SelectContacts.title+" ("+String.valueOf(SelectContacts.selectedCount)+")");
							String from;
							if (groupType == 2) from = "Private Group";
							else from = "Native Group";
							final HashMap<String, String> sendEventMap = new HashMap<String, String>();
							sendEventMap.put("From", from); 
						}
						break;
					}
				}
				// Redraws whenever the recipient was found, even if it had no link for this group.
				adapter.notifyDataSetChanged();
				return;

			}
		}
	}

	/**
	 * Function to create view for extra numbers
	 */
	public View createExtraNumberView(final int groupPos, final int childPos,final LabeledValue lv, final String s, final long ts,  LayoutInflater inflateObject, final long id, ViewGroup arg2)
	{



		// Inflates one extra-number row for the contact's main row and shows it as "label:
		// number".
		View extraNumberRow = (View)inflateObject.inflate(R.layout.extra_numbers_list_row, arg2, false);
		TextView extraNumber = (TextView)extraNumberRow.findViewById(R.id.extra_number);
		final CheckBox checkBox = (CheckBox)extraNumberRow.findViewById(R.id.extra_number_checkbox);        
		extraNumber.setText(lv.type+": "+lv.number);
		int childPosition;
		// Finds this number's own childData entry by contact id and number, so each extra number
		// keeps its own check flag. Example: with A/111 at index 0 and A/222 at index 1, the extra
		// number 222 resolves to 1.
		for (childPosition=0;childPosition<((ArrayList)childData.get(groupPos)).size();childPosition++)
		{

			if (lv.id == (Long) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPosition))).get("child_contact_id")) && ((String) (((HashMap) (((ArrayList) childData.get(groupPos)).get(childPosition))).get("child_number"))).equals((lv.number)))
			{
				break;
			}
		}

		boolean flag = (Boolean) (((HashMap)(((ArrayList)childData.get(groupPos)).get(childPosition))).get("child_check"));

		checkBox.setChecked(flag);

		// cP, the name s, contact id ts and group id id go to both listeners, one on the whole row
		// and one on the box.
		final int cP = childPosition;   
		/*
		 * putting handler for the row on check box
		 */
		extraNumberRow.setOnClickListener(new ChildCheckListener2(this, checkBox, groupPos, cP, s, ts, lv, id));

		/*
		 * putting handler for the check box
		 */
		checkBox.setOnClickListener(new ChildToggleListener(this, checkBox, groupPos, cP, s, ts, lv, id));

		return extraNumberRow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{         

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_phone_groups, container, false);
		// Only finds views here; the adapter is attached later, in onActivityCreated.
		groupList = (ExpandableListView)  v.findViewById(R.id.native_list);
		listLayout = (RelativeLayout) v.findViewById(R.id.native_list_layout);    	
		emptyLayout = (LinearLayout) v.findViewById(R.id.native_group_blank_layout);


		return v;
	}

	/**
	 * Build the list of all contacts of this group. Not taking the entries of same contact
	 * if it was having multiple entries.
	 */
	public ArrayList buildChildContacts(ArrayList groupData, ArrayList childData)
	{
		// The result holds one list per group, in the same order as groupData.
		ArrayList ret = new ArrayList();
		for (int i=0;i<groupData.size();i++)
		{
			ArrayList child = new ArrayList();
			for (int j=0;j<((ArrayList)childData.get(i)).size();j++)
			{
				boolean flag = false;
				for(int k=0;k<child.size();k++)
				{
					// Checks whether this contact id already produced an entry in this group;
					// equals compares the boxed ids by value.
					if (((HashMap)(child.get(k))).get("child_contact_id").equals((((HashMap)(((ArrayList)childData.get(i)).get(j))).get("child_contact_id"))))
					{
						flag = true;
					}
				}

				if (flag == false)
				{
					// A contact's first row becomes its entry and supplies its name and id.
					HashMap m = new HashMap();
					m.put("child_name", ((HashMap)(((ArrayList)childData.get(i)).get(j))).get("child_name"));
					m.put("child_contact_id", ((HashMap)(((ArrayList)childData.get(i)).get(j))).get("child_contact_id"));
					 
					ArrayList<LabeledValue> numbers = new ArrayList<LabeledValue>();
					// The first number is always kept, whatever its label.
					numbers.add(new LabeledValue((Long) m.get("child_contact_id"), 
							(String) (((HashMap) (((ArrayList) childData.get(i)).get(j))).get("child_number")),
							(String) (((HashMap) (((ArrayList) childData.get(i)).get(j))).get("child_label"))));
					
					/*
					 * Starting from j+1 since we already stored entry corresponding to j in list
					 */
					for (int k=j+1;k<((ArrayList)childData.get(i)).size();k++)
					{
						// Later rows with the same contact id add their numbers. Example: [A/111
						// Mobile, A/222 Work, B/333 Home] becomes [A{111, 222}, B{333}].
						if (((Long) (((HashMap) (((ArrayList) childData.get(i)).get(j))).get("child_contact_id"))).equals((Long) (((HashMap) (((ArrayList) childData.get(i)).get(k))).get("child_contact_id"))))
						{
							LabeledValue lv = new LabeledValue((Long) m.get("child_contact_id"), 
									(String) (((HashMap) (((ArrayList) childData.get(i)).get(k))).get("child_number")),
									(String) (((HashMap) (((ArrayList) childData.get(i)).get(k))).get("child_label")));
							// Extra numbers with a null label are left out.
							if (lv.type != null) numbers.add(lv);
						}
					}
					m.put("child_number",numbers);
					child.add(m);
				}
			}

			ret.add(child);
		}

		return ret;

	}

	private void reloadNativeGroups()
	{
		DebugLog.log("SCHED....reloadNativeGroupData............");
		long t = System.currentTimeMillis();
		// Cleared in place so groupData, which was handed to the adapter, stays the same object.
		childData.clear();
		groupData.clear();
		String title;

		// All contact groups, sorted by title; a null cursor or no rows leaves both lists empty.
		Cursor grps = getActivity().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null,null, ContactsContract.Groups.TITLE);
		if (grps !=null && grps.moveToFirst())
		{	            	
			do
			{         
				HashMap group_map = new HashMap();
				int n = 0;

				// When notes are present they replace the title as the shown name.
				String notes = grps.getString(grps.getColumnIndex(ContactsContract.Groups.NOTES));
				title = grps.getString(grps.getColumnIndex(ContactsContract.Groups.TITLE));
				new BitmapFactory();
				group_map.put("group_image", BitmapFactory.decodeResource(getResources(),R.drawable.expander_ic_maximized));

				group_map.put("group_check", false);
				group_map.put("group_type", 1); 
				group_map.put("group_id", grps.getLong(grps.getColumnIndex(ContactsContract.Groups._ID))); 

				ArrayList child=new ArrayList();    

				boolean fl=false;
				// Scans every cached contact; one that lists this group id gets one child entry
				// per number, all unchecked.
				for (int i=0;i<SmsSchedulerApplicationTrial.contacts.size();i++)
				{
					for (int j=0;j<SmsSchedulerApplicationTrial.contacts.get(i).groupIds.size();j++)
					{
						if (grps.getLong(grps.getColumnIndex(ContactsContract.Groups._ID)) == SmsSchedulerApplicationTrial.contacts.get(i).groupIds.get(j))
						{
							// n counts contacts, not numbers.
							n++;  
							fl=true;
							/*
							 * To avoid the repeatition of number if any contact have primary number and
							 * there are one or more entry with different number corresponding to same contact
							 */
							for (int k=0;k<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();k++)
							{                           			
								HashMap child_map = new HashMap();

								child_map.put("child_contact_id",(Long)(SmsSchedulerApplicationTrial.contacts.get(i)).id);
								child_map.put("child_name",SmsSchedulerApplicationTrial.contacts.get(i).name);
								child_map.put("child_number", SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(k).number);
								child_map.put("child_label",SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(k).type);
								child_map.put("child_check", false);

								child.add(child_map); 
							}

							// Stops after the first matching group id, so a contact is added only
							// once per group.
							break;
						}

					}
				}

				String x="";
				// The shown name gets the contact count appended, e.g. "Friends (4)".
				x=" ("+String.valueOf(n)+")";
				if (notes == null ) group_map.put("group_name",title+x);
				else
					group_map.put("group_name",notes+x);                     

				// Groups without contacts are left out, keeping groupData and childData
				// index-aligned.
				if (fl == true)
				{
					childData.add(child);
					groupData.add(group_map);
					DebugLog.log("SCHED...........reloadNativeGroupData... GROUP NAME="+group_map.get("group_name"));
				}
			}
			while (grps.moveToNext());
		}
		if (grps !=null)
			grps.close();

		// Replaced with a new list built from the fresh data; the adapter reads it through this
		// field.
		childContacts = buildChildContacts(groupData, childData);
		SharedPreferences s = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		// Resets the reload flag, so onStart reloads again only after something sets it back to
		// "1".
		editor.putString("loadNativeGroups", "0");
		editor.commit();

		// The empty placeholder is shown only when no group had a contact.
		if (groupData.size() == 0)
		{
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			listLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		DebugLog.log("SCHED...........reloadNativeGroupData..... total time="+(System.currentTimeMillis()-t));
		// Requires initAdapter to have run first.
		adapter.notifyDataSetChanged();

	}
		
	private void initAdapter()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child layout 0 and null keys are passed because getChildView builds child rows itself;
		// childContacts is still the empty list from its initializer at this point, before the
		// first reload.
		adapter =     	
				new ContactListAdapter(this, getActivity(), (List<? extends Map<String, ?>>) groupData,
						android.R.layout.simple_expandable_list_item_1,
						new String[] { "group_name" }, 
						new int[] { android.R.id.text1 },
						(List<? extends List<? extends Map<String, ?>>>) childContacts,
						0,
						null,
						new int[] {},
						inflater
						);

	}    
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugLog.log("SCHED ...........PhoneGroupsFragment...onCreate.");
		// Starts with no selection, since the static list is shared by all instances.
		selectedRecipients.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.log("SCHED ...........PhoneGroupsFragment...onStart...");
		/*
		 * Check if data is loaded or not, if not finish the activity
		 */
		SharedPreferences s = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
		// Without the cached contacts the activity finishes with result code 0, the value of
		// Activity.RESULT_CANCELED.
		if (SmsSchedulerApplicationTrial.contactsLoaded == false)
		{
			DebugLog.log("SCHED....PhoneGroupsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
			Intent i = new Intent();
        	int resultCode = 0;
        	getActivity().setResult (resultCode, i);
        	getActivity().finish();
        	return;
		}
		String loadNativeGroups = s.getString("loadNativeGroups", "0");
		// Reloads only when the flag is "1"; the reload in onActivityCreated has already set it to
		// "0", so the first start does not load twice.
		if (loadNativeGroups.equals("1")) reloadNativeGroups();    	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log("SCHED.....PhoneGroupsFragment..onActivityCreated...");
		// Order matters: the adapter must exist and be attached before reloadNativeGroups notifies
		// it.
		initAdapter();
		groupList.setAdapter(adapter);
		reloadNativeGroups();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}    

}
