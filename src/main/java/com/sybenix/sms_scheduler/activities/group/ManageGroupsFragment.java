/*
 * Shows the user's private SMS groups as a swipeable list with a text filter. Group ids, names and
 * member counts live in three parallel lists that the methods here keep index-aligned, and the
 * action bar title is reset to the current count after each change. On start the fragment may
 * first reconcile stored group members with the loaded phone contacts, then reloads the lists from
 * the database; swiped groups leave the database only through UndoDeleteAction.discard.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.contact.ContactsList;
import com.sybenix.sms_scheduler.utils.DebugLog;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.UndoStyle;
import de.timroes.android.listview.EnhancedListView.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ManageGroupsFragment extends Fragment {
	/**
	 * groupIds, groupCounts and groupNames must stay the same length: element i of each describes
	 * the same group and the same list row.
	 */
	ArrayList<Long> groupIds = new ArrayList<Long>();
	ArrayList<Long> groupCounts = new ArrayList<Long>();
	ArrayList<String> groupNames = new ArrayList<String>();
	SmsDatabase dbHelper;
	private EnhancedListView groupListView;
	ArrayAdapter adapter;
	EditText filterText;
	ImageView clearFilterButton;
	/**
	 * Groups swiped away but not yet deleted from the database, with their former positions,
	 * shared with GroupDismissCallback and UndoDeleteAction.
	 */
	DeletedGroupStack deletedGroups = new DeletedGroupStack(this);
	/**
	 * groupListLayout and blankLayout are shown alternately, the blank one when there are no
	 * groups to list.
	 */
	LinearLayout groupListLayout;
	LinearLayout blankLayout;
	SharedPreferences prefs;

	/**
	 * Builds a non-cancelable, untitled info dialog with the group-deletion help text; back and
	 * outside taps do not close it, and its OK button is wired to InfoDialogOkListener.
	 */
	private void showHelpDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.info_dialog_text);
		Button okButton = (Button) dialog.findViewById(R.id.info_dialog_ok_button);
		textView.setText(getString(R.string.Delete_info_Groups));
		okButton.setOnClickListener(new InfoDialogOkListener(this, dialog));
		dialog.show();
	}
	
	// to filter Groups ...
		final void filterGroups(String filterString){
			// Rebuilds the three lists with only the groups whose name contains filterString,
			// ignoring case; for example, "fam" keeps "Family" and "My FAMILY" but not "Friends".
			groupIds.clear();
			groupNames.clear();
			groupCounts.clear();
			
			try{
			  // User text is quoted, so a character such as "(" is matched as itself.
			  Pattern pattern = Pattern.compile(Pattern.quote(filterString), Pattern.CASE_INSENSITIVE);	
			dbHelper.openReadable();
			// Name matching happens in Java on each cursor row rather than in the query, and each
			// kept row costs one extra count query.
			Cursor cursor = dbHelper.getPrivateGroups();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						if (pattern.matcher(cursor.getString(cursor.getColumnIndex("group_name"))).find()) {
							groupNames.add(cursor.getString(cursor.getColumnIndex("group_name")));
							groupIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
							groupCounts.add(dbHelper
									.getGroupContactCount(cursor.getLong(cursor
											.getColumnIndex("_id"))));
						}
					} while (cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
			dbHelper.close();
			// The title shows the filtered count; no adapter notification happens in this method.
			this.getActivity().getActionBar()
			.setTitle( getString(R.string.title_groups) + " (" + groupNames.size() + ")");
			}
			catch(PatternSyntaxException pse){
				// Reached if compiling the pattern fails: the lists stay cleared and the title
				// shows zero.
				this.getActivity().getActionBar()
				.setTitle( getString(R.string.title_groups) + " (" + groupNames.size() + ")");
			}
		}

	private void onAddGroupSelected() {
		 openContactPicker();
	}
	
	/**
	 * Reconciles every stored private group with the in-memory contact list: a member whose
	 * contact no longer exists leaves the group, a member whose number no longer belongs to its
	 * contact loses that number, and a group left with no matching members is deleted. Each change
	 * sets loadPrivateGroups to "1".
	 */
	private void syncGroupContacts(){
		// k counts, per group, the stored members whose contact and number both still exist; it
		// decides whether the group survives.
		int k = 0;
		dbHelper.openWritable();
		ArrayList<String> contactsNum = new ArrayList<String>();
		ArrayList<Long> contactsId = new ArrayList<Long>();
		Cursor groupCursor = dbHelper.getPrivateGroups();
		if (groupCursor != null) {
		DebugLog.log("ULKA...............loadManageGroupsData...started....group size : " + groupCursor.getCount());
			if (groupCursor.moveToFirst()) {
				do{
					// The id and number lists are reused for each group, so they are cleared
					// first.
					contactsNum.clear();
					contactsId.clear();
					Cursor cursor2 = dbHelper.getGroupContacts(groupCursor.getLong(groupCursor.getColumnIndex("_id")));
					if (cursor2 != null) {
						if (cursor2.moveToFirst()) {
							do{
								contactsNum.add(cursor2.getString(cursor2.getColumnIndex("contacts_number")));
								contactsId.add(cursor2.getLong(cursor2.getColumnIndex("contacts_id")));
							}while(cursor2.moveToNext());
						}
					}
					if(cursor2 != null){
						cursor2.close();
					}
					k = 0;
					// Example: a group storing three members, two still matching and one whose
					// contact is gone, ends with k = 2 and one removeContactFromGroup call, and is
					// kept.
					for(int i=0;i<contactsId.size();i++){
						boolean foundContact = false;
					for(int j=0;j<SmsSchedulerApplicationTrial.contacts.size();j++){	
					if(contactsId.get(i)==SmsSchedulerApplicationTrial.contacts.get(j).id){
						boolean foundNumber = false;
						for(int l=0;l<SmsSchedulerApplicationTrial.contacts.get(j).recipients.size();l++){
							if(SmsSchedulerApplicationTrial.contacts.get(j).recipients.get(l).number.equals(contactsNum.get(i))){
								k++;
								foundNumber = true;
								break;
							}
						}
						// The contact exists but the stored number is not among its recipients, so
						// only that number leaves the group.
						if(!foundNumber){
							DebugLog.log("ULKA .............removing the contact number from the group="+groupCursor.getLong(groupCursor
									.getColumnIndex("_id"))+"    contact id="+contactsId.get(i)+"    contactnumber="+contactsNum.get(i));
							dbHelper.removeNumberFromGroup(contactsId.get(i),contactsNum.get(i),groupCursor.getLong(groupCursor
									.getColumnIndex("_id")));
		                    SharedPreferences.Editor prefEditor = prefs.edit();
		                    prefEditor.putString("loadPrivateGroups", "1");
		                    prefEditor.commit();
						}
						foundContact = true;
						break;
					}
					}
					// No loaded contact has this id, so the whole contact leaves the group.
					if(!foundContact){
					 DebugLog.log("ULKA .............removing the contact from the group="+groupCursor.getLong(groupCursor
								.getColumnIndex("_id"))+"...contactIds="+contactsId.get(i));
					  dbHelper.removeContactFromGroup(contactsId.get(i), groupCursor.getLong(groupCursor
							  .getColumnIndex("_id")));
	                    SharedPreferences.Editor prefEditor = prefs.edit();
	                    prefEditor.putString("loadPrivateGroups", "1");
	                    prefEditor.commit();
					  }
					}
					// k is 0 when no member still matches, including a group with no stored
					// members at all; such a group is removed from the lists and the database.
					if(k==0){
						int x = groupIds.indexOf(groupCursor.getLong(groupCursor
								.getColumnIndex("_id")));
						// x is -1 when a filter keeps the group out of the lists.
						if (x >= 0) {
						groupIds.remove(x);
						groupNames.remove(x);
						groupCounts.remove(x);					
						}
						adapter.notifyDataSetChanged();
						this.getActivity().getActionBar()
						.setTitle( getString(R.string.title_groups) + " (" + groupNames.size() + ")");
						dbHelper.deleteGroup(groupCursor.getLong(groupCursor
								.getColumnIndex("_id")));
	                    SharedPreferences.Editor prefEditor = prefs.edit();
	                    prefEditor.putString("loadPrivateGroups", "1");
	                    prefEditor.commit();
						DebugLog.log("ULKA..............remove group="+groupCursor.getLong(groupCursor
								.getColumnIndex("_id")));
					}
				}while(groupCursor.moveToNext());
			}
		}
		if(groupCursor != null){
			groupCursor.close();
		}
		// A fresh query checks whether any private group remains, since the loop may have deleted
		// some.
		Cursor c = dbHelper.getPrivateGroups();
		if(c != null && c.getCount()==0){
			groupListLayout.setVisibility(LinearLayout.GONE); 
			 blankLayout.setVisibility(LinearLayout.VISIBLE);  
		 }
		if(c != null){
			c.close();
		}
		dbHelper.close();
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("loadManageGroups", "0");
        prefEditor.commit();
	}

	/**
	 * Reloads every private group into the three lists in query order with no filter, toggles the
	 * list and blank layouts and updates the title count; the adapter is not notified here.
	 */
	final void refreshGroupList() {
		groupIds.clear();
		groupNames.clear();
		groupCounts.clear();
		dbHelper.openReadable();
		Cursor cursor = dbHelper.getPrivateGroups();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					groupIds.add(cursor.getLong(cursor
							.getColumnIndex("_id")));
					// The count query runs once per group while the group cursor is still open.
					groupCounts.add(dbHelper.getGroupContactCount(cursor.getLong(cursor
							.getColumnIndex("_id"))));
					groupNames.add(cursor.getString(cursor
							.getColumnIndex("group_name")));
				} while (cursor.moveToNext());
			}
		}
		if(cursor != null){
			cursor.close();
		}
		dbHelper.close();
		if(groupNames.size()==0){
			 groupListLayout.setVisibility(LinearLayout.GONE); 
			 blankLayout.setVisibility(LinearLayout.VISIBLE);
		 }
		 else{
			 groupListLayout.setVisibility(LinearLayout.VISIBLE);
			 blankLayout.setVisibility(LinearLayout.GONE);
		 }
		this.getActivity().getActionBar()
				.setTitle( getString(R.string.title_groups) + " (" + groupNames.size() + ")");
	}
	
	/**
	 * Adding a group starts ContactsList with an ORIGINATOR extra naming the group-add flow;
	 * startActivity is used, so no result comes back here.
	 */
	private void openContactPicker() {

		Intent intent = new Intent(getActivity(), ContactsList.class);
		intent.putExtra("ORIGINATOR", "Group Add Activity"); 
		startActivity(intent);
		
	}

	/**
	 * Runs after onCreateView, so the list, layout and filter views exist, and after onAttach, so
	 * dbHelper is set; the lists are filled before the adapter is built.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log("ULKA.....ManageGroups..onActivityCreated...");

		final ActionBar actionBar = this.getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		
		setHasOptionsMenu(true);
		
		// prefs must be set before onStart, which reads loadManageGroups from it.
		prefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);

		refreshGroupList();

		adapter = new GroupListAdapter(this);
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		groupListView.setDismissCallback(new GroupDismissCallback(this));
		// With this style several swiped groups can wait for undo together, each with its own
		// UndoDeleteAction.
		groupListView.setUndoStyle(UndoStyle.MULTILEVEL_POPUP);
		groupListView.setRequireTouchBeforeDismiss(false);
		groupListView.enableSwipeToDismiss();

		// enable swiping on group's list
		groupListView.setSwipeDirection(SwipeDirection.BOTH);
		groupListView.setShouldSwipeCallback(new SwipeEnabledListener(this));
		
		filterText.addTextChangedListener(new FilterTextWatcher(this));
		clearFilterButton.setOnClickListener(new ClearFilterClickListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The database helper is created on attach, before any lifecycle method below uses it.
		dbHelper = new SmsDatabase(activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(menu.size()!=0){ 
		  this.getActivity().getActionBar()
		    .setTitle(getString(R.string.title_groups) + " (" + groupNames.size() + ")");
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_manage_groups,
				container, false);

		groupListView = (EnhancedListView) rootView
				.findViewById(R.id.group_manager_list);
		
		groupListLayout = (LinearLayout) rootView.findViewById(R.id.group_manager_list_layout);
		blankLayout = (LinearLayout) rootView.findViewById(R.id.group_manager_blank_layout);

		filterText = (EditText) rootView.findViewById(R.id.manage_groups_filter_text);
		clearFilterButton = (ImageView) rootView.findViewById(R.id.manage_groups_clear_filter_button);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
	super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Add Group opens the contact picker and Help shows the info dialog; other items go to the
		// superclass.
		int id = item.getItemId();
		switch (id) {
		case R.id.manage_groups_action_add_group:
			onAddGroupSelected();
			return true;
			case R.id.manage_groups_action_help:
			showHelpDialog();
			return true;
			default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();	
	}

	@Override
	public void onStart() {
		super.onStart();
		 DebugLog.log("ULKA.............ManageGroups............onStart");
		 // Sync runs only when loadManageGroups is "1" and the contacts are loaded, else every
		 // member would look deleted. syncGroupContacts resets it to "0".
		 if(SmsSchedulerApplicationTrial.contactsLoaded && prefs.getString("loadManageGroups","0").equals("1")){
		  syncGroupContacts();
		 }
		// Every start reloads the full list from the database, so changes made while stopped
		// appear and any earlier filter result is replaced.
		refreshGroupList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.log("ULKA.............ManageGroups............onStop");
		// Pending swipe deletions are finalized when the screen stops, so each waiting
		// UndoDeleteAction.discard deletes its group from the database.
		groupListView.discardUndo();
	}

	
}
