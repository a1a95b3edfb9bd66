/*
 * Shows scheduled messages in a swipe-to-delete list with a text filter and a multilevel undo
 * popup. reloadList and filterList both rebuild smsList from the database. They read each message
 * row, then that message's recipients, joining the recipients into comma-separated number and name
 * strings. filterList keeps only the messages whose joined strings match the typed pattern. Helper
 * classes in the package read and write the package-visible fields directly. Lifecycle order
 * matters: onAttach creates the database, onCreateView finds the views, onActivityCreated loads
 * the list and wires the listeners, and onStart and onStop register the update receiver, reload
 * the list and commit pending swipe deletes.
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

public class ScheduledMessagesFragment extends Fragment {

    /**
     * After reloadList, exactly one of listLayout and blankLayout is visible, with blankLayout
     * shown when smsList is empty.
     */
    LinearLayout listLayout;
    LinearLayout blankLayout;

    /**
     * Raw list of Sms that reloadList and filterList clear and refill. The click, swipe and undo
     * handlers index it by row position, so its order must match the rows shown.
     */
    ArrayList smsList = new ArrayList();

    /**
     * Created in onAttach. Each load opens it readable and closes it again; the discard step of
     * undo opens it writable.
     */
    SmsDatabase database;
    /**
     * Created in onActivityCreated after the first reloadList, so nothing that runs earlier may
     * touch adapter.
     */
    SmsListAdapter adapter;
    private EnhancedListView listView;

    /**
     * SwipeDeleteHandler pushes each swiped message and its position here. UndoDeleteAction2 pops
     * the pair back on undo or on discard.
     */
    PendingSmsStack undoStack = new PendingSmsStack(this);

    /**
     * Found in onCreateView. The watcher and the clear listener switch the button between the
     * search icon (no filter) and the cancel icon (filter active).
     */
    EditText filterText;
    ImageView clearFilterButton;

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts reload the list only while
     * the fragment is started.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    private void showInfoDialog() {
        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // OK button's DialogOkListener closes it.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogAppSmsTheme);
        // Android requires window features to be requested before setContentView, or
        // requestWindowFeature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        dialog.setCancelable(false);

        TextView tv = (TextView) dialog.findViewById(R.id.info_dialog_text);
        Button b = (Button) dialog.findViewById(R.id.info_dialog_ok_button);
        String info;
        // Picks one of two delete-help texts by comparing the app_name resource with a fixed
        // edition name; any other app name gets the second text.
        if (getString(R.string.app_name).equals("SMS Scheduler Free")) {
            info = getString(R.string.Delete_info_Scheduled);
        } else {
            info = getString(R.string.Delete_info_Scheduled_Call);
        }
        tv.setText(info);
        b.setOnClickListener(new DialogOkListener(this, dialog));
        dialog.show();
    }

    //filter
    final void filterList(String key) {
        // Rebuilds smsList with only those messages whose joined display names or joined numbers
        // contain a match for key. key is compiled as a case-insensitive regular expression, not
        // taken literally: "jo.n" matches "John", and "(" fails to compile. Pending undo entries
        // point at positions in the old list. discardUndo runs their discard, which deletes those
        // messages from the database before the table is read again, so swiped rows don't come
        // back.
        listView.discardUndo();
        String mobNo;
        String subject;
        // The list is cleared before the pattern is compiled, so an invalid key leaves it empty.
        smsList.clear();

        try {
            // Compiled before the database is opened, so a PatternSyntaxException returns without
            // the database having been opened.
            Pattern filterPattern = Pattern.compile(key,
                    Pattern.CASE_INSENSITIVE);
            Matcher m;

            database.openReadable();
            // One query fetches the messages, followed by one recipients query per message row.
            Cursor smsCursor = database.fetchMessages(0);

            if (smsCursor != null) {
                if (smsCursor.moveToFirst()) {
                    do {
                        long smsId;
                        String body;
                        int type;

                        // mobNo and subject are reset to empty for each message before being
                        // passed to the Sms constructor.
                        mobNo = "";
                        subject = "";

                        ArrayList recipients = new ArrayList();

                        smsId = smsCursor.getLong(smsCursor
                                .getColumnIndex("_id"));
                        int mode = smsCursor.getInt(smsCursor
                                .getColumnIndex("mode"));
                        type = smsCursor.getInt(smsCursor
                                .getColumnIndex("type"));
                        int status = smsCursor.getInt(smsCursor
                                .getColumnIndex("status"));
                        body = smsCursor.getString(smsCursor
                                .getColumnIndex("message"));
                        int parts = smsCursor.getInt(smsCursor
                                .getColumnIndex("msg_parts"));
                        long timeInMillis = smsCursor.getLong(smsCursor
                                .getColumnIndex("time_millis"));
                        String date = smsCursor.getString(smsCursor
                                .getColumnIndex("date"));

                        int repeatStatus = smsCursor.getInt(smsCursor
                                .getColumnIndex("repeat_status"));
                        String repeatString = smsCursor.getString(smsCursor
                                .getColumnIndex("repeat_string"));

                        // The Sms is built before its recipients are read. The loop below then
                        // appends to sms.recipients, sms.address and sms.displayNames.
                        Sms sms = new Sms(smsId, mode, type, status, mobNo, subject,
                                body, parts, timeInMillis, date, recipients, repeatStatus,
                                repeatString);

                        Cursor recipientCursor = database
                                .fetchRecipients(smsCursor
                                        .getLong(smsCursor
                                                .getColumnIndex("_id")));
                        if (recipientCursor != null) {
                            if (recipientCursor.moveToFirst()) {
                                do {
                                    long id;
                                    int recipientType;
                                    long contactId;
                                    long contactSmsId;
                                    int sent;
                                    int deliver;
                                    int operated;
                                    String name;

                                    id = recipientCursor
                                            .getLong(recipientCursor
                                                    .getColumnIndex("recipient_id"));
                                    recipientType = recipientCursor
                                            .getInt(recipientCursor
                                                    .getColumnIndex("recipient_type"));
                                    name = recipientCursor
                                            .getString(recipientCursor
                                                    .getColumnIndex("display_name"));
                                    contactId = recipientCursor
                                            .getLong(recipientCursor
                                                    .getColumnIndex("contact_id"));
                                    // contactSmsId is the owning message's _id, read from the
                                    // outer cursor rather than the recipient cursor.
                                    contactSmsId = smsCursor
                                            .getLong(smsCursor
                                                    .getColumnIndex("_id"));
                                    sent = recipientCursor
                                            .getInt(recipientCursor
                                                    .getColumnIndex("sent"));
                                    deliver = recipientCursor
                                            .getInt(recipientCursor
                                                    .getColumnIndex("deliver"));
                                    String number = recipientCursor.getString(recipientCursor
                                            .getColumnIndex("number"));
                                    String label = recipientCursor.getString(recipientCursor
                                            .getColumnIndex("label"));
                                    operated = recipientCursor
                                            .getInt(recipientCursor
                                                    .getColumnIndex("operated"));

                                    Recipient recipient = new Recipient(id,
                                            recipientType, name, contactId,
                                            contactSmsId, sent, deliver, number,
                                            label, operated);

                                    // Joins the numbers in recipient order. The first number
                                    // replaces an empty address and each later one follows ", ",
                                    // so numbers A then B give "A, B".
                                    sms.address = sms.address.length() == 0 ? recipientCursor.getString(recipientCursor
                                            .getColumnIndex("number")) : sms.address + ", " +
                                            recipientCursor.getString(recipientCursor
                                                    .getColumnIndex("number"));

                                    // Display names are joined the same way. SwipeDeleteHandler
                                    // later uses this joined string as the undo popup's name.
                                    sms.displayNames = sms.displayNames.length() == 0 ? recipientCursor.getString(recipientCursor
                                            .getColumnIndex("display_name")) : sms.displayNames + ", " +
                                            recipientCursor.getString(recipientCursor
                                                    .getColumnIndex("display_name"));

                                    sms.recipients.add(recipient);

                                } while (recipientCursor.moveToNext());
                            }
                        }
                        // Each recipient cursor is closed before the outer loop moves on, so at
                        // most one is open at a time.
                        if (recipientCursor != null) {
                            recipientCursor.close();
                        }
                        // find() accepts a match anywhere in either joined string. With key "smi",
                        // names "Ann, Bob Smith" match even though the numbers do not.
                        m = filterPattern.matcher(sms.displayNames);
                        Matcher n = filterPattern.matcher(sms.address);
                        if (m.find() || n.find()) {
                            smsList.add(sms);
                        }

                    } while (smsCursor.moveToNext());
                }
            }

            if (smsCursor != null) {
                smsCursor.close();
            }

        } catch (PatternSyntaxException ex) {
            // Only a failed compile reaches this catch, so smsList is empty here and the title
            // ends in " (0)".
            getActivity().getActionBar().setTitle(getString(R.string.title_scheduled) + " (" + smsList.size() + ")");
            return;
        }
        // Closed on the normal path. On the catch path the method returned before the database was
        // opened.
        database.close();
        // The title shows the filtered count; when two messages match, " (2)" follows the
        // scheduled title.
        getActivity().getActionBar().setTitle(getString(R.string.title_scheduled) + " (" + smsList.size() + ")");
    }

    //populate lists again from database
    final void reloadList() {
        // Rebuilds smsList with every message, using the same query and row mapping as filterList.
        // It then picks the list or the blank layout and updates the title count. Discarding
        // pending undos first commits those swipe deletes, so the reload no longer returns those
        // messages.
        listView.discardUndo();
        smsList.clear();

        String mobNo;
        String subject;

        database.openReadable();
        Cursor smsCursor = database.fetchMessages(0);

        if (smsCursor != null) {
            if (smsCursor.moveToFirst()) {
                do {
                    long smsId;
                    String body;
                    int type;

                    mobNo = "";
                    subject = "";

                    ArrayList recipients = new ArrayList();

                    smsId = smsCursor.getLong(smsCursor
                            .getColumnIndex("_id"));
                    int mode = smsCursor.getInt(smsCursor
                            .getColumnIndex("mode"));
                    type = smsCursor.getInt(smsCursor
                            .getColumnIndex("type"));
                    int status = smsCursor.getInt(smsCursor
                            .getColumnIndex("status"));
                    body = smsCursor.getString(smsCursor
                            .getColumnIndex("message"));
                    int parts = smsCursor.getInt(smsCursor
                            .getColumnIndex("msg_parts"));
                    long timeInMillis = smsCursor.getLong(smsCursor
                            .getColumnIndex("time_millis"));
                    String date = smsCursor.getString(smsCursor
                            .getColumnIndex("date"));

                    int repeatStatus = smsCursor.getInt(smsCursor
                            .getColumnIndex("repeat_status"));
                    String repeatString = smsCursor.getString(smsCursor
                            .getColumnIndex("repeat_string"));

                    // This mapping repeats filterList's column by column, so any schema change
                    // must be made in both loops.
                    Sms sms = new Sms(smsId, mode, type, status, mobNo, subject,
                            body, parts, timeInMillis, date, recipients, repeatStatus,
                            repeatString);

                    Cursor recipientCursor = database
                            .fetchRecipients(smsCursor
                                    .getLong(smsCursor
                                            .getColumnIndex("_id")));
                    if (recipientCursor != null) {
                        if (recipientCursor.moveToFirst()) {
                            do {
                                long id;
                                int recipientType;
                                long contactId;
                                long contactSmsId;
                                int sent;
                                int deliver;
                                int operated;
                                String name;

                                id = recipientCursor
                                        .getLong(recipientCursor
                                                .getColumnIndex("recipient_id"));
                                recipientType = recipientCursor
                                        .getInt(recipientCursor
                                                .getColumnIndex("recipient_type"));
                                name = recipientCursor
                                        .getString(recipientCursor
                                                .getColumnIndex("display_name"));
                                contactId = recipientCursor
                                        .getLong(recipientCursor
                                                .getColumnIndex("contact_id"));
                                contactSmsId = smsCursor
                                        .getLong(smsCursor
                                                .getColumnIndex("_id"));
                                sent = recipientCursor
                                        .getInt(recipientCursor
                                                .getColumnIndex("sent"));
                                deliver = recipientCursor
                                        .getInt(recipientCursor
                                                .getColumnIndex("deliver"));
                                String number = recipientCursor.getString(recipientCursor
                                        .getColumnIndex("number"));
                                String label = recipientCursor.getString(recipientCursor
                                        .getColumnIndex("label"));
                                operated = recipientCursor
                                        .getInt(recipientCursor
                                                .getColumnIndex("operated"));

                                Recipient recipient = new Recipient(id,
                                        recipientType, name, contactId,
                                        contactSmsId, sent, deliver, number,
                                        label, operated);

                                sms.address = sms.address.length() == 0 ? recipientCursor.getString(recipientCursor
                                        .getColumnIndex("number")) : sms.address + ", " +
                                        recipientCursor.getString(recipientCursor
                                                .getColumnIndex("number"));

                                sms.displayNames = sms.displayNames.length() == 0 ? recipientCursor.getString(recipientCursor
                                        .getColumnIndex("display_name")) : sms.displayNames + ", " +
                                        recipientCursor.getString(recipientCursor
                                                .getColumnIndex("display_name"));


                                sms.recipients.add(recipient);

                            } while (recipientCursor.moveToNext());
                        }
                    }
                    if (recipientCursor != null) {
                        recipientCursor.close();
                    }
                    // Unlike filterList, this adds every message without testing a pattern.
                    smsList.add(sms);

                } while (smsCursor.moveToNext());
            }
        }

        if (smsCursor != null) {
            smsCursor.close();
        }
        database.close();
        // An empty result shows the blank layout instead of the list, for example when an update
        // broadcast reloads after the last message was removed elsewhere.
        if (smsList.size() == 0) {
            listLayout.setVisibility(View.GONE);
            blankLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.GONE);
        }
        // With three messages the title gets " (3)" after the scheduled title.
        getActivity().getActionBar().setTitle(getString(R.string.title_scheduled) + " (" + smsList.size() + ")");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses standard navigation with the title visible, because the title carries the message
        // count.
        ActionBar actionBar = getActivity().getActionBar();
        /** non-tab mode */
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, so the help item would do nothing.
        this.setHasOptionsMenu(true);

        // Runs after onCreateView, so listView and the layouts exist. reloadList can run before
        // the adapter is made because it only fills smsList and sets views.
        reloadList();
        adapter = new SmsListAdapter(this);
        listView.setAdapter(adapter);
        // A tap opens the editor for the message at the same position in smsList.
        listView.setOnItemClickListener(new ScheduledItemClickListener(this));

        // A swipe removes the row from smsList at once. The database delete waits for the returned
        // undo action's discard.
        listView.setDismissCallback(new SwipeDeleteHandler(this));

        // With the multilevel popup, several swipes can be pending at once, and each one pushes
        // onto undoStack.
        listView.setUndoStyle(UndoStyle.MULTILEVEL_POPUP);
        listView.setRequireTouchBeforeDismiss(false);
        listView.enableSwipeToDismiss();
        // Rows can be swiped in either direction, and AllowAllDismissFilter lets every row be
        // swiped.
        listView.setSwipeDirection(SwipeDirection.BOTH);

        listView.setShouldSwipeCallback(new AllowAllDismissFilter(this));

        // The watcher re-filters on each edit, and the button clears the filter.
        filterText.addTextChangedListener(new ScheduledFilterTextWatcher(this));

        clearFilterButton.setOnClickListener(new ScheduledClearFilterClickListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The database helper needs a Context, and onAttach is where the activity first becomes
        // available; every later load uses this instance.
        database = new SmsDatabase(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the count title only when the menu already holds items; nothing is inflated here.
        if (menu.size() != 0) {
            getActivity().getActionBar().setTitle(getString(R.string.title_scheduled) + " (" + smsList.size() + ")");
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views; loading the data waits for
        // onActivityCreated.
        View mainView = inflater.inflate(R.layout.fragment_manage_messages_scheduled, container, false);

        listView = (EnhancedListView) mainView.findViewById(R.id.manage_messages_list_scheduled);
        listLayout = (LinearLayout) mainView.findViewById(R.id.manage_messages_list_layout_scheduled);
        blankLayout = (LinearLayout) mainView.findViewById(R.id.manage_messages_blank_layout_scheduled);
        filterText = (EditText) mainView.findViewById(R.id.manage_messages_filter_text_scheduled);
        clearFilterButton = (ImageView) mainView.findViewById(R.id.manage_messages_clear_filter_button_scheduled);

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {

            case R.id.manage_messages_action_help:
                // The help item shows the non-cancelable info dialog and consumes the click.
                showInfoDialog();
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

        // Listens for the update_action string; each matching broadcast reloads the full list
        // through UpdateReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getResources().getString(R.string.update_action));
        getActivity().registerReceiver(updateReceiver, intentFilter);

        // Data may have changed while stopped, so the list is reloaded on every start, through the
        // filter the box still holds. The adapter already exists because onActivityCreated runs
        // before onStart.
        if (filterText.getText().toString().trim().length() == 0)
            reloadList();
        else
            filterList(filterText.getText().toString().trim());
        // Both branches only change smsList, so the adapter is notified afterwards.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Commits pending swipe deletes to the database while the fragment still has its activity,
        // before the receiver is unregistered.
        listView.discardUndo();
        getActivity().unregisterReceiver(updateReceiver);
    }

}
