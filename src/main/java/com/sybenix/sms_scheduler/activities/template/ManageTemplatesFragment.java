/*
 * Fragment that lists stored templates in a swipe-to-dismiss list with a keyword filter. Two
 * parallel lists, titles and ids, hold each shown template's content and row id at the same index;
 * refreshTemplates fills them with every row, filterTemplates with only the matches, and the
 * adapter, click and dismiss helpers read or change them by position. onStart reloads them on each
 * start, so edits made in AddEditTemplates show on return, and onStop calls discardUndo on the
 * list view. The action bar title carries the current count.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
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
import com.sybenix.sms_scheduler.utils.DebugLog;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.UndoStyle;
import de.timroes.android.listview.EnhancedListView.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ManageTemplatesFragment extends Fragment {

	private EnhancedListView listView;
	/**
	 * Created in onAttach from the host activity, so it exists before onActivityCreated and
	 * onStart query through it.
	 */
	SmsDatabase dbHelper;

	/**
	 * titles and ids must keep the same length and order; TemplateDismissListener and
	 * TemplateItemClickListener index both by list position.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<Long> ids = new ArrayList<Long>();

	LinearLayout listLayout;
	LinearLayout blankLayout;
	EditText filterText;
	ImageView clearFilterButton;

	TemplateListAdapter listAdapter;

	/**
	 * Built with this fragment; TemplateDismissListener pushes each swiped template here with the
	 * position it held.
	 */
	UndoStack deleteHandler = new UndoStack(this);

    /**
     * Method to refresh the templates from database
     */
	final void refreshTemplates() {
		dbHelper.openWritable();
		Cursor c = dbHelper.queryTemplates();
		// Both lists are cleared before the reload, so each call replaces rather than appends.
		titles.clear();
		ids.clear();
		if (c != null && c.moveToFirst()) {
			do {
				titles.add(c.getString(c
						.getColumnIndex("content")));
				ids.add(c.getLong(c.getColumnIndex("_id")));
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		dbHelper.close();

		// The title shows the count, for example three rows give the templates title followed by '
		// (3)'.
		getActivity().getActionBar().setTitle(
				getString(R.string.title_templates) + " (" + titles.size()
						+ ")");

		// An empty store swaps the list for the blank layout; filterTemplates never does this, so
		// a filter with no matches leaves an empty list showing.
		if (titles.size() == 0) {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Method to filter templates according to the user query
     */
	final void filterTemplates(String query) {
		Cursor c;
		titles.clear();
		ids.clear();

		try {
			// The query is a case-insensitive regular expression and find accepts a match
			// anywhere, so 'hi' finds 'Oh, Hi there' and 'a.c' matches 'abc'.
			Pattern pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
			Matcher matcher;

			dbHelper.openWritable();
			c = dbHelper.queryTemplates();
			if (c != null && c.moveToFirst()) {
				do {
					matcher = pattern
							.matcher(c.getString(c
									.getColumnIndex("content")));
					if (matcher.find()) {
						titles.add(c
								.getString(c
										.getColumnIndex("content")));
						ids.add(c.getLong(c
								.getColumnIndex("_id")));
					}

				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
		} catch (PatternSyntaxException e) {
			// A pattern such as '(' fails to compile before the database is opened, so the lists
			// stay cleared and the title reads ' (0)'.
			getActivity().getActionBar().setTitle(
					getString(R.string.title_templates) + " (" + titles.size()
							+ ")");
			return;
		}
		dbHelper.close();
		getActivity().getActionBar().setTitle(
				getString(R.string.title_templates) + " (" + titles.size()
						+ ")");
	}

	private void openNewTemplate() {
		// Opens the editor in add mode; no TEMPLATE_ID is sent, so AddEditTemplates reads 0, which
		// its add path does not use.
		Intent myIntent = new Intent(getActivity(), AddEditTemplates.class);
		myIntent.putExtra("IS_EDITING", false);
		startActivity(myIntent);
	}

    /**
     * Method to display the help dialog to the user
     */
	private void showHelpDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		// Not cancelable, so the ok button, wired to CancelDialogListener below, is the dialog's
		// only close control.
		dialog.setCancelable(false);

		TextView text = (TextView) dialog
				.findViewById(R.id.info_dialog_text);
		Button okButton = (Button) dialog
				.findViewById(R.id.info_dialog_ok_button);

		text.setText(getString(R.string.Delete_info_Templates));
		okButton.setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DebugLog.log("ULKA.....ManageTemplates..onActivityCreated...");

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		setHasOptionsMenu(true);

		// The lists are filled before the adapter is created and set on the list view.
		refreshTemplates();

		listAdapter = new TemplateListAdapter(this);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new TemplateItemClickListener(this));

		// A swiped row is handed to TemplateDismissListener; swipes work in both directions, undo
		// uses the multi-level popup, and no touch is needed first.
		listView.setDismissCallback(new TemplateDismissListener(this));

		listView.setUndoStyle(UndoStyle.MULTILEVEL_POPUP);

		listView.setRequireTouchBeforeDismiss(false);

		listView.enableSwipeToDismiss();
		listView.setSwipeDirection(SwipeDirection.BOTH);
		listView.setShouldSwipeCallback(new AlwaysDismissible(this));

		// Manage filtering the list by keyword
		filterText.addTextChangedListener(new SearchTextWatcher(this));

		clearFilterButton.setOnClickListener(new ClearSearchListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The database helper is built here because this is where the host activity is first
		// passed in.
		dbHelper = new SmsDatabase(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLog.log("ULKA.....ManageTemplates..onCreate...");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The count title is set again only when the menu already holds items.
		if (menu.size() != 0)
			getActivity().getActionBar().setTitle(
					getString(R.string.title_templates) + " (" + titles.size()
							+ ")");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_manage_templates,
				container, false);

		listView = (EnhancedListView) v
				.findViewById(R.id.template_manager_list);

		listLayout = (LinearLayout) v
				.findViewById(R.id.manage_templates_list_layout);
		blankLayout = (LinearLayout) v
				.findViewById(R.id.manage_templates_blank_layout);
		filterText = (EditText) v
				.findViewById(R.id.manage_templates_filter_text);
		clearFilterButton = (ImageView) v
				.findViewById(R.id.manage_templates_clear_filter_button);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		DebugLog.log("ULKA..........ManageTemplates  ..onDestroy.........");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.log("ULKA ......ManageTemplates......onOptionsItemSelected...item="
				+ item.getTitle());
		switch (item.getItemId()) {
		case R.id.manage_templates_action_help:
			showHelpDialog();
			return true;
		case R.id.manage_templates_action_new_template:
			openNewTemplate();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log("ULKA.....ManageTemplates..onPause...");
	}

	@Override
	public void onResume() {
		super.onResume();

		DebugLog.log("ULKA.....ManageTemplates..onResume...");
	}

	@Override
	public void onStart() {
		super.onStart();

		DebugLog.log("ULKA.....ManageTemplates..onStart...");
		// Reloads on every start so templates added or edited in AddEditTemplates appear on
		// return, through the filter the box still holds.
		if (filterText.getText().toString().trim().length() == 0)
			refreshTemplates();
		else
			filterTemplates(filterText.getText().toString().trim());
		// The adapter is told after either reload, so the list redraws from the replaced lists.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.log("ULKA.............ManageTemplates............onStop");
		// Calling discardUndo here means swiped rows cannot be restored after the fragment stops
		// and starts again.
		listView.discardUndo();
		
	}

}
