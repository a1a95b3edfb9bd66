/*
 * Loads history messages from SmsDatabase into sentMessages, the one list that the adapter and the
 * swipe, undo, click and filter helpers read and change through package-private fields.
 * reloadMessages and filterMessages both rebuild that list from scratch, attaching recipients and
 * a status icon to each Sms and setting the action bar title to the count. Most callers then call
 * historyAdapter.notifyDataSetChanged. The database is created in onAttach, views are found in
 * onCreateView, and the adapter and listeners are wired in onActivityCreated; that order must hold
 * before any reload. A broadcast receiver, live between onStart and onStop, triggers reloads.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Shows the messages returned by fetchMessages(1) as a history list. Rows can be filtered, swiped
 * away with undo, opened for rescheduling, or all cleared at once.
 */
public class ManageMessagesHistoryFragment extends Fragment {

	/**
	 * Its pending undo state is discarded before every rebuild and in onStop, because the
	 * positions saved in deletedStack index the list being replaced.
	 */
	private EnhancedListView listView;

	EditText filterText;
	ImageView clearFilterButton;

	/**
	 * Created in onActivityCreated after the first reload; every later change to sentMessages is
	 * followed by notifyDataSetChanged on it.
	 */
	MessageRowAdapter historyAdapter;

	/**
	 * Raw list of Sms in display order. Click, swipe and undo handlers treat its indexes as list
	 * view positions, so every insert or removal must keep that alignment.
	 */
	ArrayList sentMessages = new ArrayList();

	/**
	 * Created in onAttach; each use brackets its work with openReadable or openWritable and a
	 * matching close.
	 */
	SmsDatabase database;

	/**
	 * Holds swiped rows with their former positions until an undo puts one back or a discard
	 * deletes it from the database.
	 */
	HistoryDeletedSmsStack deletedStack = new HistoryDeletedSmsStack(this);

	/**
	 * Reload, swipe and undo toggle these two so that the list shows when sentMessages has rows
	 * and the blank layout shows when it is empty.
	 */
	LinearLayout listLayout;
	LinearLayout blankLayout;

	/**
	 * Registered for the update_action broadcast only while the fragment is started.
	 */
	private BroadcastReceiver updateReceiver = new HistoryUpdateReceiver(this);

	/**
	 * Runs after onAttach created the database and onCreateView found the views, both of which
	 * reloadMessages needs. The first reload comes before the adapter exists, so nothing has to be
	 * notified yet.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		ActionBar actionBar = getActivity().getActionBar();

		// Standard navigation with a visible title, since the title carries the message count;
		// setHasOptionsMenu lets the menu callbacks below run.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		setHasOptionsMenu(true);

		reloadMessages();

		historyAdapter = new MessageRowAdapter(this);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(new ScheduledSmsItemClickListener(this));

		// Rows can be swiped either way without a prior touch. Each dismissal returns an
		// UndoDeleteAction, and several can be pending in the multilevel undo popup.
		listView.setDismissCallback(new SwipeDismissCallback(this));
		listView.setUndoStyle(UndoStyle.MULTILEVEL_POPUP);
		listView.setRequireTouchBeforeDismiss(false);
		listView.enableSwipeToDismiss();
		listView.setSwipeDirection(SwipeDirection.BOTH);

		listView.setShouldSwipeCallback(new CanDismissCallback(this));

		filterText.addTextChangedListener(new FilterTextWatcher(this));

		clearFilterButton.setOnClickListener(new HistoryClearFilterClickListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is the database's context; the object lives as long as this attachment.
		database = new SmsDatabase(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The count title is set only when the menu already holds items; an empty menu leaves the
		// title as the last rebuild set it.
		if (menu.size() != 0) {
			getActivity().getActionBar().setTitle(getString(R.string.title_sent) + " (" + sentMessages.size() + ")");
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only looks up views here; the adapter and listeners are attached in onActivityCreated
		// once the activity is ready.
		View myView = inflater.inflate(R.layout.fragment_manage_messages_history, container, false);

		listView = (EnhancedListView) myView.findViewById(R.id.manage_messages_list_history);
		listLayout = (LinearLayout) myView.findViewById(R.id.manage_messages_list_layout_history);
		blankLayout = (LinearLayout) myView.findViewById(R.id.manage_messages_blank_layout_history);

		filterText = (EditText) myView.findViewById(R.id.manage_messages_filter_text_history);
		clearFilterButton = (ImageView) myView.findViewById(R.id.manage_messages_clear_filter_button_history);

		return myView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Delete first asks for confirmation, help shows the info dialog, and other ids go to
			// the superclass.
			case R.id.manage_messages_action_delete:
				showClearConfirmation();
				return true;
			case R.id.manage_messages_action_help:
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

		// Broadcasts sent while the fragment was stopped were missed, so the list is rebuilt on
		// every start after the receiver is registered, through the filter the box still holds.
		IntentFilter filter = new IntentFilter();
		filter.addAction(getResources().getString(R.string.update_action));
		// Registration pairs with the unregister in onStop, so every start must be followed by a
		// stop before the next start.
		getActivity().registerReceiver(updateReceiver, filter);

		if (filterText.getText().toString().trim().length() == 0)
			reloadMessages();
		else
			filterMessages(filterText.getText().toString().trim());

		// historyAdapter is set by now because onActivityCreated runs before the first onStart.
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Undo state is dropped before the receiver goes away, so the list rebuilt on the next
		// start does not meet stale positions.
		listView.discardUndo();
		getActivity().unregisterReceiver(updateReceiver);
	}

	/**
	 * Rebuilds sentMessages like reloadMessages, but keeps only messages whose joined display
	 * names or numbers contain a match for filterTerm, read as a case-insensitive regular
	 * expression. For example, "ann" keeps a row named "Anna, Bob", and "555" keeps one whose
	 * numbers contain 555.
	 */
	final void filterMessages(String filterTerm) {
		listView.discardUndo();

		sentMessages.clear();

		try {

			// Compiling first means an invalid term such as "(" throws before the database is
			// opened. The catch then shows a count of 0, because the list was already cleared.
			Pattern p = Pattern.compile(filterTerm, Pattern.CASE_INSENSITIVE);

			database.openReadable();

			Cursor cursor = database.fetchMessages(1);

			if (cursor != null) {
				if (cursor.moveToFirst()) {

					do {

						// Locals start at defaults and are then overwritten from the row. Address
						// and subject stay empty, so the recipient loop below can build the
						// address from the numbers.
						int mode = 0;
						String address = "";
						String subject = "";
						String text = "";
						int type = 0;
						int smsStatus = 0;
						long unixTime = 0;
						String days = "";
						long id = 0;

						ArrayList recipients = new ArrayList();

						id = cursor.getLong(cursor.getColumnIndex("_id"));
						mode = cursor.getInt(cursor.getColumnIndex("mode"));
						type = cursor.getInt(cursor.getColumnIndex("type"));
						smsStatus = cursor.getInt(cursor.getColumnIndex("status"));
						address = "";
						subject = "";
						text = cursor.getString(cursor.getColumnIndex("message"));
						unixTime = cursor.getLong(cursor.getColumnIndex("time_millis"));
						days = cursor.getString(cursor.getColumnIndex("date"));

						Sms smsItem = new Sms(id, mode, type, smsStatus, address, subject, text,
								cursor.getInt(cursor.getColumnIndex("msg_parts")), unixTime, days, recipients,
								cursor.getInt(cursor.getColumnIndex("repeat_status")),
								cursor.getString(cursor.getColumnIndex("repeat_string")));

						// One recipient query runs per message row. Each recipient row adds a
						// Recipient and appends its number and display name to the message's
						// strings.
						Cursor recipientCursor = database.fetchRecipients(cursor.getLong(cursor.getColumnIndex("_id")));
						if (recipientCursor != null) {
							if (recipientCursor.moveToFirst()) {
								do {

									Recipient recipient = new Recipient(recipientCursor.getLong(recipientCursor
											.getColumnIndex("recipient_id")),
											recipientCursor.getInt(recipientCursor
													.getColumnIndex("recipient_type")), recipientCursor
															.getString(recipientCursor
																	.getColumnIndex("display_name")),
											recipientCursor
													.getLong(recipientCursor.getColumnIndex("contact_id")),
											cursor.getLong(cursor.getColumnIndex("_id")),
											recipientCursor.getInt(recipientCursor.getColumnIndex("sent")),
											recipientCursor.getInt(recipientCursor.getColumnIndex("deliver")),
											recipientCursor.getString(recipientCursor
													.getColumnIndex("number")),
											recipientCursor.getString(recipientCursor
													.getColumnIndex("label")),
											recipientCursor.getInt(recipientCursor
													.getColumnIndex("operated")));

									// Numbers are joined with ", " and no leading separator: 111
									// then 222 give "111, 222".
									smsItem.address = smsItem.address.length() == 0 ? recipientCursor.getString(recipientCursor
											.getColumnIndex("number")) : smsItem.address
											+ ", "
											+ recipientCursor.getString(recipientCursor
													.getColumnIndex("number"));

									// Display names are joined the same way; this string is what
									// the filter matches and what a swipe's undo title shows.
									smsItem.displayNames = smsItem.displayNames.length() == 0 ? recipientCursor.getString(recipientCursor
											.getColumnIndex("display_name")) : smsItem.displayNames
											+ ", "
											+ recipientCursor.getString(recipientCursor
													.getColumnIndex("display_name"));

									smsItem.recipients.add(recipient);

								} while (recipientCursor.moveToNext());
							}

						}
						if (recipientCursor != null)
							recipientCursor.close();

						// For mode 0, recipients are scanned in order. A success count of 0 sets
						// the failed icon and stops the scan. Otherwise status becomes 2 when some
						// sends succeeded and processing is over, and 3 when all succeeded.
						// Example: counts 2/2 then 0/1 give the failed icon; a lone 1/2 still
						// processing leaves status 1 and sets no icon.
						int status = 1;

						// Choose the status icon from the per-recipient results
						if (smsItem.mode == 0) {
							for (int i = 0; i < smsItem.recipients.size(); i++) {

								int successCount = database
										.getSuccessCount(smsItem.id, smsItem.recipients.get(i).id);
								int totalCount = database
										.getTotalCount(smsItem.id, smsItem.recipients.get(i).id);
								boolean stillProcessing = database
										.isStillProcessing(smsItem.recipients.get(i).id);

								if (successCount == 0) {
									smsItem.statusIcon = R.drawable.status_failed;
									status = 1;
									break;
								}

								if (successCount > 0 && !stillProcessing) {
									status = 2;
								}

								if (successCount == totalCount) {
									status = 3;
								}

							}
							// Status 2 or 3 carried from any scanned recipient gives the sent
							// icon; status 1 leaves statusIcon as the Sms already had it.
							if (status == 3 || status == 2) {
								smsItem.statusIcon = R.drawable.status_sent;
							}
						}

						else {

							// For other modes, each recipient's call status is read. The first 6,
							// 4 or 5 sets the scheduled, dismissed or snoozed icon and ends the
							// scan, while 3 only marks status 4. Example: 3 then 5 give the snooze
							// icon; 3 then 3 give the success icon.
							for (int i = 0; i < smsItem.recipients.size(); i++) {

								int successStatus = database.getCallStatus(smsItem.id,
										smsItem.recipients.get(i).id);

								if (successStatus == 6) {

									smsItem.statusIcon = R.drawable.status_scheduled_call;
									status = 1;
									break;
								}

								if (successStatus == 4) {
									smsItem.statusIcon = R.drawable.status_call_dismiss;
									status = 2;
									break;
								}

								if (successStatus == 5) {
									smsItem.statusIcon = R.drawable.status_call_snooze;
									status = 3;
									break;
								}

								if (successStatus == 3) {
									status = 4;
								}
							}
							if (status == 4) {
								smsItem.statusIcon = R.drawable.status_call_success;
							}
						}

						// find matches anywhere in the string, so "nn" keeps "Anna"; a row stays
						// if either its names or its numbers match.
						Matcher m = p.matcher(smsItem.displayNames);
						Matcher m2 = p.matcher(smsItem.address);
						boolean addressMatch = false;
						boolean subjectMatch = false;

						if (m.find()) {
							subjectMatch = true;
						}
						if (m2.find()) {
							addressMatch = true;
						}
						if (subjectMatch || addressMatch) {
							sentMessages.add(smsItem);
						}

					} while (cursor.moveToNext());
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (PatternSyntaxException e) {
			getActivity().getActionBar().setTitle(
					new StringBuilder().append(getString(R.string.title_sent)).append(" (")
							.append(sentMessages.size()).append(")").toString());
			return;
		}
		// Reached only after a successful compile; the title shows how many messages matched.
		database.close();
		getActivity().getActionBar().setTitle(
				new StringBuilder().append(getString(R.string.title_sent)).append(" (").append(sentMessages.size())
						.append(")").toString());

	}

	/**
	 * Builds a non-cancelable yes/no dialog. Yes clears the whole history through
	 * ClearHistoryConfirmListener and No just closes it. Back does not dismiss it, so one of the
	 * two buttons must.
	 */
	private void showClearConfirmation() {

		Dialog dialog = new Dialog(getActivity(), R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirmation_dialog);
		dialog.setCancelable(false);

		TextView dialogText = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
		Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
		Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);

		dialogText.setText(getString(R.string.clear_history));

		yesButton.setOnClickListener(new ClearHistoryConfirmListener(this, dialog));
		noButton.setOnClickListener(new ConfirmationCancelListener(this, dialog));

		dialog.show();

	}

	private void showHelpDialog() {

		Dialog dialog = new Dialog(getActivity(), R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_dialog);
		dialog.setCancelable(false);

		TextView dialogText = (TextView) dialog.findViewById(R.id.info_dialog_text);
		Button okButton = (Button) dialog.findViewById(R.id.info_dialog_ok_button);

		// Chooses between two help texts by comparing the app_name string resource with a fixed
		// name.
		String infoText = getString(
				getString(R.string.app_name).equals("SMS Scheduler Free") ? R.string.Delete_info_History
						: R.string.Delete_info_History_Call);

		dialogText.setText(infoText);

		okButton.setOnClickListener(new InfoDialogOkListener(this, dialog));

		dialog.show();
	}

	/**
	 * Rebuilds sentMessages with every history message in cursor order, using the same row,
	 * recipient and status-icon steps as filterMessages. It then closes the database, shows the
	 * list or the blank layout by count, and sets the title to title_sent plus the count in
	 * parentheses. Callers notify the adapter afterwards.
	 */
	final void reloadMessages() {
		// Undo state is cleared first because the positions in deletedStack index the list about
		// to be replaced.
		listView.discardUndo();

		sentMessages.clear();

		database.openReadable();

		Cursor cursor = database.fetchMessages(1);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				do {

					int mode = 0;
					String address = "";
					String subject = "";
					String text = "";
					int type = 0;
					int smsStatus = 0;
					long unixTime = 0;
					String days = "";
					long id = 0;

					ArrayList recipients = new ArrayList();

					id = cursor.getLong(cursor.getColumnIndex("_id"));
					mode = cursor.getInt(cursor.getColumnIndex("mode"));
					type = cursor.getInt(cursor.getColumnIndex("type"));
					smsStatus = cursor.getInt(cursor.getColumnIndex("status"));
					address = "";
					subject = "";
					text = cursor.getString(cursor.getColumnIndex("message"));
					unixTime = cursor.getLong(cursor.getColumnIndex("time_millis"));
					days = cursor.getString(cursor.getColumnIndex("date"));

					Sms smsItem = new Sms(id, mode, type, smsStatus, address, subject, text,
							cursor.getInt(cursor.getColumnIndex("msg_parts")), unixTime, days, recipients,
							cursor.getInt(cursor.getColumnIndex("repeat_status")),
							cursor.getString(cursor.getColumnIndex("repeat_string")));

					// Recipients are fetched per message by its _id; each row adds a Recipient and
					// extends the joined number and name strings.
					Cursor recipientCursor = database.fetchRecipients(cursor.getLong(cursor.getColumnIndex("_id")));
					if (recipientCursor != null) {
						if (recipientCursor.moveToFirst()) {
							do {

								Recipient recipient = new Recipient(recipientCursor.getLong(recipientCursor
										.getColumnIndex("recipient_id")),
										recipientCursor.getInt(recipientCursor
												.getColumnIndex("recipient_type")), recipientCursor
														.getString(recipientCursor
																.getColumnIndex("display_name")),
										recipientCursor.getLong(recipientCursor.getColumnIndex("contact_id")),
										cursor.getLong(cursor.getColumnIndex("_id")),
										recipientCursor.getInt(recipientCursor.getColumnIndex("sent")),
										recipientCursor.getInt(recipientCursor.getColumnIndex("deliver")),
										recipientCursor.getString(recipientCursor.getColumnIndex("number")),
										recipientCursor.getString(recipientCursor.getColumnIndex("label")),
										recipientCursor.getInt(recipientCursor.getColumnIndex("operated")));

								// Joined with ", ": numbers 111 then 222 give "111, 222".
								smsItem.address = smsItem.address.length() == 0 ? recipientCursor.getString(recipientCursor
										.getColumnIndex("number")) : smsItem.address
										+ ", "
										+ recipientCursor.getString(recipientCursor
												.getColumnIndex("number"));

								smsItem.displayNames = smsItem.displayNames.length() == 0 ? recipientCursor.getString(recipientCursor
										.getColumnIndex("display_name")) : smsItem.displayNames
										+ ", "
										+ recipientCursor.getString(recipientCursor
												.getColumnIndex("display_name"));

								smsItem.recipients.add(recipient);

							} while (recipientCursor.moveToNext());
						}

					}
					if (recipientCursor != null)
						recipientCursor.close();

					// Status starts at 1, so a message with no recipients gets no icon from the
					// rules below.
					int status = 1;

					// Choose the status icon from the per-recipient results
					if (smsItem.mode == 0) {
						for (int i = 0; i < smsItem.recipients.size(); i++) {

							int successCount = database.getSuccessCount(smsItem.id,
									smsItem.recipients.get(i).id);
							int totalCount = database.getTotalCount(smsItem.id,
									smsItem.recipients.get(i).id);
							boolean stillProcessing = database
									.isStillProcessing(smsItem.recipients.get(i).id);

							if (successCount == 0) {
								smsItem.statusIcon = R.drawable.status_failed;
								status = 1;
								break;
							}

							if (successCount > 0 && !stillProcessing) {
								status = 2;
							}

							if (successCount == totalCount) {
								status = 3;
							}

						}
						if (status == 3 || status == 2) {
							smsItem.statusIcon = R.drawable.status_sent;
						}
					} else {

						for (int i = 0; i < smsItem.recipients.size(); i++) {

							int successStatus = database.getCallStatus(smsItem.id,
									smsItem.recipients.get(i).id);

							if (successStatus == 6) {

								smsItem.statusIcon = R.drawable.status_scheduled_call;
								status = 1;
								break;
							}

							if (successStatus == 4) {
								smsItem.statusIcon = R.drawable.status_call_dismiss;
								status = 2;
								break;
							}

							if (successStatus == 5) {
								smsItem.statusIcon = R.drawable.status_call_snooze;
								status = 3;
								break;
							}

							if (successStatus == 3) {
								status = 4;
							}
						}
						if (status == 4) {
							smsItem.statusIcon = R.drawable.status_call_success;
						}
					}

					// Unlike filterMessages, every message is kept.
					sentMessages.add(smsItem);

				} while (cursor.moveToNext());
			}
		}

		if (cursor != null)
			cursor.close();

		// Both cursors are already closed, so the session can end before the views are updated.
		database.close();

		// An empty history shows the blank layout in place of the list.
		if (sentMessages.size() == 0) {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}

		getActivity().getActionBar().setTitle(getString(R.string.title_sent) + " (" + sentMessages.size() + ")");
	}
}
