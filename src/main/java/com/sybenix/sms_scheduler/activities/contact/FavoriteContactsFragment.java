/*
 * Shows the favorite contacts and lets the user pick which of their numbers receive a message,
 * keeping the picks in the static selectedRecipients list, which is cleared when the fragment is
 * created. filteredContacts and filteredCount describe the contacts now shown and their total
 * count of numbers. onActivityCreated fills them, and the filter watcher and clear button refill
 * them later. Picks and unpicks made from rows, checkboxes or select-all go through addRecipient
 * or removeRecipient, which keep SelectContacts.selectedCount and the action bar title in step and
 * tick or untick select-all.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Activity;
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
import java.util.Map;

public class FavoriteContactsFragment extends Fragment {

    /**
     * Public no-argument constructor, which the framework uses to recreate fragments.
     */
    public FavoriteContactsFragment() {
    }

    private LinearLayout favoritesListLayout;
    private LinearLayout blankLayout;
    EditText filterText;
    ImageView clearFilterButton;
    RelativeLayout selectAllSpace;
    CheckBox selectAllCheck;
    /**
     * The contacts now listed; the adapter holds this same list.
     */
    ArrayList filteredContacts = new ArrayList();
    ListView favoritesList;
    FavoriteContactsAdapter contactsAdapter;
    /**
     * The sum of numbers across filteredContacts, which addRecipient compares picks against before
     * ticking select-all.
     */
    int filteredCount=0;
    SideSelector sideSelector;

    /**
     * Static, so it outlives this fragment instance and is read directly by the adapter; entries
     * are matched by groupId against a contact id and by address against a number.
     */
    public static ArrayList selectedRecipients = new ArrayList();

    // Inflates the fragment layout and looks up its views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_contacts, container, false);
        filterText=(EditText)rootView.findViewById(R.id.favorites_filter_text);
        clearFilterButton=(ImageView)rootView.findViewById(R.id.favorites_clear_filter_button);
        selectAllCheck=(CheckBox)rootView.findViewById(R.id.favorites_select_all_check );
        selectAllSpace=(RelativeLayout)rootView.findViewById(R.id.favorites_select_all_space );
        sideSelector=(SideSelector) rootView.findViewById(R.id.side_selector2);

        favoritesList = (ListView) rootView.findViewById(R.id.contacts_tabs_favorite_contacts_list);
        favoritesListLayout = (LinearLayout) rootView.findViewById(R.id.contacts_tabs_favorites_list_layout);
        blankLayout = (LinearLayout) rootView.findViewById(R.id.contacts_tabs_favorites_blank_layout);

        return rootView;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("ULKA ...........FavoritesFragment...onCreate...");
        //initializing recipients list on the fragments creation
        selectedRecipients.clear();

    }

    /**
     * Removes every number of each shown contact; numbers that are not selected find no match in
     * removeRecipient and are skipped.
     */
    final void removeAllContacts() {
        for (int i = 0; i < filteredContacts.size(); i++) {
            for (int j = 0; j < ((Contact) filteredContacts.get(i)).recipients.size(); j++) {
                removeRecipient(((Contact) filteredContacts.get(i)).recipients.get(j));
            }
        }
    }

    /**
     * Adds every number of each shown contact; numbers already selected are skipped by
     * addRecipient, so the counter grows only by new picks.
     */
    final void addAllContacts() {
        for (int i = 0; i < filteredContacts.size(); i++) {
            for (int j = 0; j < ((Contact) filteredContacts.get(i)).recipients.size(); j++) {
                addRecipient((Contact) filteredContacts.get(i), ((Contact) filteredContacts.get(i)).recipients.get(j));
            }
        }
    }

    /**
     * Adds one number of contact c unless a recipient with groupId c.id and address lv.number
     * already exists; a duplicate changes nothing, not even the counter.
     */
    public void addRecipient(Contact c, LabeledValue lv) {
        int doesExist = 0;
        for (int i = 0; i < selectedRecipients.size(); i++) {
            if (((Recipient) selectedRecipients.get(i)).groupId == c.id
                    && lv.number.equals(((Recipient) selectedRecipients.get(i)).address)) {

                doesExist = 1;
                break;
            }
        }

        if (doesExist == 0) {

            // The lookups here find this entry by matching its groupId against c.id and its
            // address against lv.number.
            Recipient recipient = new Recipient(-1L, 2, c.name, c.id, -1L, 0, 0, lv.number, lv.type);
            recipient.groupIds.add(Long.valueOf(-1));
            recipient.groupTypes.add(Integer.valueOf(-1));
            selectedRecipients.add(recipient);

            // Select-all gets ticked once the picks among the shown contacts reach filteredCount,
            // e.g. on the fifth when they hold 5 numbers; picks outside the filter don't count.
            int picked = 0;
            for (int i = 0; i < filteredContacts.size(); i++) {
                for (int j = 0; j < selectedRecipients.size(); j++) {
                    if (((Recipient) selectedRecipients.get(j)).groupId == ((Contact) filteredContacts.get(i)).id) {
                        picked++;
                    }
                }
            }
            if(filteredCount==picked){
                selectAllCheck.setChecked(true);
            }

            // The shared count of picked numbers is shown in the title, so after the third pick it
            // reads the title followed by " (3)".
            SelectContacts.selectedCount++;
            getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");

        }
    }

    /**
     * Removes the selected entry for number lv; if no entry matches, nothing changes.
     */
    public void removeRecipient(LabeledValue lv) {
        for (int i = 0; i < selectedRecipients.size(); i++) {
            // The number's id is its contact's id, matched against groupId. Only the first match
            // is removed, and the loop stops because indexes shift after a remove.
            if (lv.id == ((Recipient) selectedRecipients.get(i)).groupId && lv.number.equals(((Recipient) selectedRecipients.get(i)).address)) {
                Map<String, String> eventValue = new HashMap<String, String>();
                eventValue.put("From", "Contacts List");
                selectedRecipients.remove(i);

                SelectContacts.selectedCount--;
                getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");

                // Any removal unticks select-all, even removal of a number outside the current
                // filter.
                selectAllCheck.setChecked(false);

                break;
            }
        }
    }

    // Closes the activity when the contact data has not been loaded
    @Override
    public void onStart(){
        super.onStart();
        DebugLog.log("ULKA ...........FavoritesFragment...onStart...");
        // This check runs on every start, and the cancel result goes back to the activity's caller
        // with an empty Intent.
        if(!SmsSchedulerApplicationTrial.contactsLoaded){
            DebugLog.log("ULKA.......isDataLoaded=FALSE.....######@@@@$$$$$$$%%%%%...FavoritesFragment..finish activity") ;
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    // Fills the list with the favorite contacts and wires up the filter and select-all controls
    @Override
    public void onActivityCreated(Bundle savedInstantState) {
        super.onActivityCreated(savedInstantState);
        DebugLog.log("ULKA.....FavoritesFragment..onActivityCreated...");

        // Cleared first so a repeated call does not append to the earlier list.
        filteredContacts.clear();
        filteredCount=0;

        // Only contacts with their selected flag set are listed; for example, two such contacts
        // with 1 and 3 numbers give a filteredCount of 4.
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
            if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
                filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                filteredCount+=SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
            }
        }

        contactsAdapter = new FavoriteContactsAdapter(FavoriteContactsFragment.this, getActivity(), filteredContacts);
        favoritesList.setAdapter(contactsAdapter);

        sideSelector.setListView(favoritesList);

        selectAllCheck.setChecked(false);

        // With no favorites, the blank layout takes the list's place.
        if (filteredContacts.size() == 0) {
            favoritesListLayout.setVisibility(LinearLayout.GONE);
            blankLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            blankLayout.setVisibility(LinearLayout.GONE);
            favoritesListLayout.setVisibility(LinearLayout.VISIBLE);
        }

        // Listeners are attached after the list is filled; the watcher and clear button later
        // replace filteredContacts' contents and the adapter.
        filterText.addTextChangedListener(new FavoriteFilterTextWatcher(FavoriteContactsFragment.this));
        clearFilterButton.setOnClickListener(new FavoriteClearFilterClickListener(FavoriteContactsFragment.this));
        selectAllCheck.setOnClickListener(new SelectAllCheckClickListener(FavoriteContactsFragment.this));
        selectAllSpace.setOnClickListener(new FavoriteSelectAllSpaceClickListener(FavoriteContactsFragment.this));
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
