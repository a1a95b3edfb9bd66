/*
 * Shows the loaded contacts as a filterable list, gathers picked numbers in the static
 * selectedRecipients list, and keeps SelectContacts.selectedCount and the action bar title in
 * step. onCreate empties the selections and onCreateView binds the views. onActivityCreated fills
 * filteredGroups with every contact, attaches a ContactsAdapter and wires the filter, clear and
 * select-all listeners. The select-all listeners and SelectAllTask call removeAllRecipients and
 * addFilteredRecipients, while addRecipient and removeRecipient handle single numbers; all four
 * match entries by contact id and number.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;
import com.sybenix.sms_scheduler.utils.SideSelector;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeContactsFragment extends Fragment {
    /**
     * Replaced by a new ContactsAdapter whenever the filter or clear listeners rebuild the list,
     * so read it through this field each time.
     */
    ContactsAdapter adapter;
    private LinearLayout listLayout;
    EditText filterText;
    ListView contactsList;
    CheckBox selectAllCheck;
    SideSelector sideSelector;
    RelativeLayout selectAllSpace;
    private LinearLayout blankLayout;
    ImageView clearFilterButton;
    /**
     * Static, so picks outlive this fragment instance and SelectAllTask can read them; holds
     * Recipient objects and is emptied in onCreate.
     */
    public static ArrayList selectedRecipients = new ArrayList();
    /**
     * The Contact objects currently listed, added by reference from
     * SmsSchedulerApplicationTrial.contacts; this is every contact when no filter is set.
     */
    ArrayList filteredGroups = new ArrayList();
    /**
     * Count of numbers, not contacts, across filteredGroups: contacts with 2 and 3 numbers give 5.
     * Select-all is checked when this equals the picks among filteredGroups.
     */
    int filteredCount = 0;

    /**
     * Deselects every number of the listed contacts, one removeRecipient call each, so every
     * removal updates the count, title and select-all box; picks from contacts outside the current
     * filter stay.
     */
    final void removeAllRecipients() {
        for (int i = 0; i < this.filteredGroups.size(); i++) {
            for (int j = 0; j < ((Contact) this.filteredGroups.get(i)).recipients.size(); j++) {
                removeRecipient(((Contact) this.filteredGroups.get(i)).recipients.get(j));
            }
        }
    }

    /**
     * Runs from SelectAllTask's doInBackground and touches no views. It adds each listed number
     * not yet selected and bumps SelectContacts.selectedCount, leaving the title and select-all
     * box to finishSelection.
     */
    final void addFilteredRecipients() {
        for (int i = 0; i < this.filteredGroups.size(); i++) {
            for (int j = 0; j < ((Contact) this.filteredGroups.get(i)).recipients.size(); j++) {
                boolean found = false;
                int k = 0;
                // Linear search for an entry with this contact's id and number; a contact with 4
                // numbers against 10 picks costs up to 40 comparisons.
                while (true) {
                    if (k >= selectedRecipients.size()) {
                        break;
                    } else if (((Recipient) selectedRecipients.get(k)).groupId != ((Contact) this.filteredGroups.get(i)).id || !((Contact) this.filteredGroups.get(i)).recipients.get(j).number.equals(((Recipient) selectedRecipients.get(k)).address)) {
                        k++;
                    } else {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Built the same way as in addRecipient, from the contact's name and id plus
                    // the number and its type, with -1 appended to groupIds and groupTypes.
                    Recipient recipient = new Recipient(-1L, 2, ((Contact) this.filteredGroups.get(i)).name, ((Contact) this.filteredGroups.get(i)).id, -1L, 0, 0, ((Contact) this.filteredGroups.get(i)).recipients.get(j).number, ((Contact) this.filteredGroups.get(i)).recipients.get(j).type);
                    recipient.groupIds.add(-1L);
                    recipient.groupTypes.add(-1);
                    selectedRecipients.add(recipient);
                    SelectContacts.selectedCount++;
                }
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_native_contacts, container, false);
        this.filterText = (EditText) rootView.findViewById(R.id.native_filter_text);
        this.clearFilterButton = (ImageView) rootView.findViewById(R.id.native_clear_filter_button);
        this.selectAllCheck = (CheckBox) rootView.findViewById(R.id.native_select_all_check);
        this.selectAllSpace = (RelativeLayout) rootView.findViewById(R.id.native_select_all_space);
        this.sideSelector = (SideSelector) rootView.findViewById(R.id.side_selector1);
        this.contactsList = (ListView) rootView.findViewById(R.id.contacts_tabs_native_contacts_list);
        this.listLayout = (LinearLayout) rootView.findViewById(R.id.contacts_tabs_native_list_layout);
        this.blankLayout = (LinearLayout) rootView.findViewById(R.id.contacts_tabs_native_blank_layout);
        return rootView;
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("ULKA ...........NativeContactsFragment...onCreate...");
        // Each new fragment starts with no selections, because the static list would otherwise
        // carry earlier picks.
        selectedRecipients.clear();
    }

    /**
     * Adds one number of a contact unless an entry with that contact id and number already exists;
     * in that case nothing changes, not even the title.
     */
    public void addRecipient(Contact contact, LabeledValue recp) {
        boolean found = false;
        for (int i = 0; i < selectedRecipients.size(); i++) {
            if (((Recipient) selectedRecipients.get(i)).groupId == contact.id && recp.number.equals(((Recipient) selectedRecipients.get(i)).address)) {
                found = true;
            }
        }
        if (!found) {
            Recipient recipient = new Recipient(-1L, 2, contact.name, contact.id, -1L, 0, 0, recp.number, recp.type);
            recipient.groupIds.add(-1L);
            recipient.groupTypes.add(-1);
            selectedRecipients.add(recipient);
            // Select-all turns on once every number in the current filter is selected; picks
            // outside the filter are not counted.
            int picked = 0;
            // Counts every pick whose groupId equals a listed contact's id. Example: listed
            // contacts with 2 and 1 numbers give filteredCount 3, so the third pick among them
            // makes picked 3 and checks select-all.
            for (int i = 0; i < this.filteredGroups.size(); i++) {
                for (int j = 0; j < selectedRecipients.size(); j++) {
                    if (((Recipient) selectedRecipients.get(j)).groupId == ((Contact) this.filteredGroups.get(i)).id) {
                        picked++;
                    }
                }
            }
            if (this.filteredCount == picked) {
                // Only ever checks the box here; unchecking is left to removeRecipient and the
                // filter listeners.
                this.selectAllCheck.setChecked(true);
            }
            SelectContacts.selectedCount++;
            // The title becomes SelectContacts.title followed by the count in brackets, such as "
            // (4)".
            getActivity().getActionBar().setTitle(String.valueOf(SelectContacts.title) + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
        }
    }

    /**
     * Removes the first entry whose groupId equals recp.id and whose address equals recp.number,
     * then decrements the count, retitles the action bar and unchecks select-all; with no match
     * nothing changes.
     */
    public void removeRecipient(LabeledValue recp) {
        for (int i = 0; i < selectedRecipients.size(); i++) {
            if (recp.id == ((Recipient) selectedRecipients.get(i)).groupId && recp.number.equals(((Recipient) selectedRecipients.get(i)).address)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("From", "Contacts List");
                // At most one entry goes per call, and the return stops the loop before any
                // shifted index is read.
                selectedRecipients.remove(i);
                SelectContacts.selectedCount--;
                getActivity().getActionBar().setTitle(String.valueOf(SelectContacts.title) + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                this.selectAllCheck.setChecked(false);
                return;
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        DebugLog.log("ULKA ...........NativeContactsFragment...onStart...");
        // Without loaded contacts the activity ends with result 0, Activity.RESULT_CANCELED, and
        // an empty Intent.
        if (!SmsSchedulerApplicationTrial.contactsLoaded) {
            DebugLog.log("ULKA....NativeContactsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
            Intent intent = new Intent();
            getActivity().setResult(0, intent);
            getActivity().finish();
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("ULKA.....NativeContactsFragment..onActivityCreated...");
        this.filteredGroups.clear();
        this.filteredCount = 0;
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
            this.filteredGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
            this.filteredCount += SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
        }
        this.adapter = new ContactsAdapter(this, getActivity(), this.filteredGroups);
        this.contactsList.setAdapter(this.adapter);
        this.sideSelector.setListView(this.contactsList);
        this.selectAllCheck.setChecked(false);
        // With no contacts at all, the whole list layout is swapped for the blank layout; the
        // filter listeners only hide the select-all space and side selector.
        if (this.filteredGroups.size() == 0) {
            this.listLayout.setVisibility(View.GONE);
            this.blankLayout.setVisibility(View.VISIBLE);
        } else {
            this.blankLayout.setVisibility(View.GONE);
            this.listLayout.setVisibility(View.VISIBLE);
        }
        this.filterText.addTextChangedListener(new FilterTextWatcher(this));
        this.clearFilterButton.setOnClickListener(new ClearFilterClickListener(this));
        this.selectAllCheck.setOnClickListener(new SelectAllClickListener(this));
        this.selectAllSpace.setOnClickListener(new SelectAllSpaceClickListener(this));
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        super.onPause();
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        super.onStop();
    }
}
