/*
 * Shows the stored drafts in a swipe-to-dismiss list with multilevel undo, a regex search box and
 * a help dialog. The drafts list is the shared state: loadDrafts and filterDrafts clear and refill
 * it, the adapter draws from it, and the dismiss callback and undo action remove and reinsert
 * items while deletedStack records their indexes. Lifecycle order matters: onAttach creates the
 * database, onCreateView finds the views, onActivityCreated loads drafts before building the
 * adapter and wiring listeners, onStart registers the update receiver and reloads, and onStop
 * discards pending undos and unregisters.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.models.Sms;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.UndoStyle;
import de.timroes.android.listview.EnhancedListView.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DraftMessagesFragment extends Fragment {

	/**
	 * Holds Sms items and is never reassigned, since the adapter keeps this exact instance.
	 */
	ArrayList drafts = new ArrayList();
	/**
	 * A stack because the multilevel undo popup can hold several pending deletions at once.
	 */
	DeletedSmsStack deletedStack = new DeletedSmsStack(this);
	DraftListAdapter adapter;
	private EnhancedListView listView;
	LinearLayout listLayout, blankLayout;
	EditText filterText;
	ImageView clearFilterButton;

	/**
	 * Created in onAttach; each query opens it and closes it around its own use.
	 */
	SmsDatabase database;
	private BroadcastReceiver updateReceiver = new DraftUpdateReceiver(this);	
	
	private void showInfoDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		// Not cancellable, so only the OK button's DialogDismissClickListener closes it.
		dialog.setCancelable(false);
		
		// attach a click listener to the OK Button
		TextView tv = (TextView) dialog.findViewById(R.id.info_dialog_text);
		Button b = (Button) dialog.findViewById(R.id.info_dialog_ok_button);
		// The text is chosen by whether app_name equals that literal name.
		tv.setText(getString(getString(R.string.app_name).equals("SMS Scheduler Free") ? R.string.Delete_info_Draft
				: R.string.Delete_info_Draft_Call));
		b.setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_manage_messages_draft,
		container, false);
		
		listView = (EnhancedListView)(rootView.findViewById(R.id.manage_messages_list_draft));
		listLayout = (LinearLayout) rootView.findViewById(R.id.manage_messages_list_layout_draft);
		blankLayout = (LinearLayout) rootView.findViewById(R.id.manage_messages_blank_layout_draft);
		filterText = (EditText) rootView.findViewById(R.id.manage_messages_filter_text_draft);
		clearFilterButton = (ImageView) rootView.findViewById(R.id.manage_messages_clear_filter_button_draft);

		return rootView;
	}
	
	public DraftMessagesFragment() {}
	
	/**
	 * Builds drafts the same way loadDrafts does, but keeps a draft only when the case-insensitive
	 * regex is found anywhere in its joined display names or numbers. Unlike loadDrafts, it leaves
	 * the list and blank layouts as they are.
	 */
	final void filterDrafts(String filter) {
		// Pending undo entries are settled first, because their stored indexes refer to the list
		// about to be cleared.
		listView.discardUndo();
		drafts.clear();
		try {
			// An invalid pattern such as "(" alone throws here before the database opens, so
			// drafts stays empty and the catch sets the title count to 0.
			Pattern pattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
	
			database.openReadable();
			Cursor c = database.fetchMessages(2);
			
			if ( c != null && c.moveToFirst() ) {
				do {
			
					ArrayList recipients = new ArrayList();
					Sms smsItem = new Sms(c.getLong(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("mode")), c.getInt(c.getColumnIndex("type")),
							 c.getInt(c.getColumnIndex("status")), "", "", c.getString(c.getColumnIndex("message")), 
							 c.getInt(c.getColumnIndex("msg_parts")), c.getLong(c.getColumnIndex("time_millis")), c.getString(c.getColumnIndex("date")), 
							 recipients, c.getInt(c.getColumnIndex("repeat_status")), c.getString(c.getColumnIndex("repeat_string")));
				
					// Runs one recipient query per draft, keyed by the message _id.
					Cursor c2 = database.fetchRecipients(c.getLong(c.getColumnIndex("_id")));
					if ( c2 != null && c2.moveToFirst() ) {
						do {							
							Recipient recipientItem = new Recipient(c2.getLong(c2.getColumnIndex("recipient_id")), c2.getInt(c2.getColumnIndex("recipient_type")),
									c2.getString(c2.getColumnIndex("display_name")), c2.getLong(c2.getColumnIndex("contact_id")), 
									c.getLong(c.getColumnIndex("_id")), c2.getInt(c2.getColumnIndex("sent")), c2.getInt(c2.getColumnIndex("deliver")),
									c2.getString(c2.getColumnIndex("number")), c2.getString(c2.getColumnIndex("label")),
									c2.getInt(c2.getColumnIndex("operated")));
							// Numbers and names are joined with ", " in cursor order; for example,
							// numbers 111 and then 222 give "111, 222".
							smsItem.address = smsItem.address.length() == 0 ? c2.getString(c2.getColumnIndex("number")) : 
									smsItem.address + ", " + c2.getString(c2.getColumnIndex("number"));
							smsItem.displayNames = smsItem.displayNames.length() == 0 ? c2.getString(c2.getColumnIndex("display_name")) : 
									smsItem.displayNames + ", " + c2.getString(c2.getColumnIndex("display_name"));
							smsItem.recipients.add(recipientItem);
						} while ( c2.moveToNext() );
					}
					if ( c2 != null )
						c2.close();
					// find() matches a substring, so the filter "an" keeps a draft whose display
					// names are "Ann, Bob".
					if ( pattern.matcher(smsItem.displayNames).find() || pattern.matcher(smsItem.address).find() ) 
						drafts.add(smsItem);
				} while ( c.moveToNext() );
			}
			if ( c != null )
				c.close();
		} catch ( PatternSyntaxException pse ) {
			getActivity().getActionBar().setTitle(getString(R.string.title_draft) + " (" + drafts.size() + ")");
			return;
		}
		database.close();

		getActivity().getActionBar().setTitle(getString(R.string.title_draft) + " (" + drafts.size() + ")");
	}
	
	
	/**
	 * Rebuilds drafts from every row of fetchMessages(2) with its recipients, then picks the list
	 * or blank layout and sets the title count.
	 */
	final void loadDrafts() {
		listView.discardUndo();
		drafts.clear();

		database.openReadable();
		Cursor c = database.fetchMessages(2);
		
		if ( c != null && c.moveToFirst() ) {
			do {
				ArrayList recipients = new ArrayList();
				Sms smsItem = new Sms(c.getLong(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("mode")), c.getInt(c.getColumnIndex("type")),
						 c.getInt(c.getColumnIndex("status")), "", "", c.getString(c.getColumnIndex("message")), 
						 c.getInt(c.getColumnIndex("msg_parts")), c.getLong(c.getColumnIndex("time_millis")), c.getString(c.getColumnIndex("date")), 
						 recipients, c.getInt(c.getColumnIndex("repeat_status")), c.getString(c.getColumnIndex("repeat_string")));
			
				Cursor c2 = database.fetchRecipients(c.getLong(c.getColumnIndex("_id")));
				if ( c2 != null && c2.moveToFirst() ) {
					do {							
						Recipient recipientItem = new Recipient(c2.getLong(c2.getColumnIndex("recipient_id")), c2.getInt(c2.getColumnIndex("recipient_type")),
								c2.getString(c2.getColumnIndex("display_name")), c2.getLong(c2.getColumnIndex("contact_id")), 
								c.getLong(c.getColumnIndex("_id")), c2.getInt(c2.getColumnIndex("sent")), c2.getInt(c2.getColumnIndex("deliver")),
								c2.getString(c2.getColumnIndex("number")), c2.getString(c2.getColumnIndex("label")),
								c2.getInt(c2.getColumnIndex("operated")));
						smsItem.address = smsItem.address.length() == 0 ? c2.getString(c2.getColumnIndex("number")) : 
								smsItem.address + ", " + c2.getString(c2.getColumnIndex("number"));
						smsItem.displayNames = smsItem.displayNames.length() == 0 ? c2.getString(c2.getColumnIndex("display_name")) : 
								smsItem.displayNames + ", " + c2.getString(c2.getColumnIndex("display_name"));
						smsItem.recipients.add(recipientItem);
					} while ( c2.moveToNext() );
				}
				if ( c2 != null )
					c2.close();
				drafts.add(smsItem);
			} while ( c.moveToNext() );
		}
		if ( c != null )
			c.close();
		database.close();

		// The two layouts are exclusive, so exactly one is visible after every load.
		if ( drafts.size() == 0 ) {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
		getActivity().getActionBar().setTitle(getString(R.string.title_draft) + " (" + drafts.size() + ")");
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	 	super.onActivityCreated(savedInstanceState);
	 	ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);		

		setHasOptionsMenu(true);			

		// Needs listView and the layouts from onCreateView and the database from onAttach, and
		// must fill drafts before the adapter is built.
		loadDrafts();
		// The adapter takes the drafts list itself, so later refills reach it through
		// notifyDataSetChanged.
		adapter = new DraftListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DraftItemClickListener(this));

		// Set the callback
		listView.setDismissCallback(new DraftDismissCallback(this));	//on dismiss
		// Multilevel undo lets several deletions wait at once, which is what deletedStack mirrors.
		listView.setUndoStyle(UndoStyle.MULTILEVEL_POPUP); // multilevel pop up
		listView.setRequireTouchBeforeDismiss(false);
		listView.enableSwipeToDismiss();
		listView.setSwipeDirection(SwipeDirection.BOTH);	// swipe both directions
		listView.setShouldSwipeCallback(new DraftDismissCheck(this));	// dismiss check
		
		//Text watcher for filter EditText
		filterText.addTextChangedListener(new DraftFilterTextWatcher(this));

		//On click listener for the clear filter ImageView
		clearFilterButton.setOnClickListener(new ClearFilterClickListener(this));
	 }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		database = new SmsDatabase(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The title is refreshed only once the menu has items, with the count taken from drafts.
		if ( menu.size() != 0 )
			getActivity().getActionBar().setTitle(getString(R.string.title_draft) + " (" + drafts.size() + ")");
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Only the help item is handled here; every other item falls through to super.
		case R.id.manage_messages_action_help:
			showInfoDialog();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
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

		//Register receivers
		IntentFilter intentFilter = new IntentFilter();
		// Listens for the update_action broadcast; onStop undoes this registration, and
		// unregisterReceiver throws for a receiver that is not registered.
		intentFilter.addAction(getResources().getString(R.string.update_action));
		getActivity().registerReceiver(updateReceiver, intentFilter);
		
		// Reloads on every start so that changes made while stopped, when the receiver was not
		// registered, still show up, through the filter the box still holds.
		if (filterText.getText().toString().trim().length() == 0)
			loadDrafts();
		else
			filterDrafts(filterText.getText().toString().trim());
		// The refilled list is announced to the adapter for both the filtered and the unfiltered
		// path.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Pending undo entries are dropped when the screen stops, before the receiver is
		// unregistered.
		listView.discardUndo();
		
		//Unregister receivers
		getActivity().unregisterReceiver(updateReceiver);
	}
	
}
