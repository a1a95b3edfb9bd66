/*
 * Shows the recently used numbers stored in SmsDatabase and keeps the recents selection in the
 * static recipients list. onCreate clears that selection, onCreateView finds the list and blank
 * layouts, and onActivityCreated reads the stored rows into three parallel lists. It then shows
 * either the list with a RecentsAdapter or the blank layout. onStart finishes the activity if
 * contacts are not loaded, or, when the loadRecentContacts preference is "1", runs
 * loadRecentContacts. That method reconciles the stored contact ids with the loaded contacts,
 * rereads the rows and resets the flag to "0".
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

public class RecentsFragment extends Fragment {

    /**
     * The static ArrayList,
     * <code>recipients</code>, is a collection of <code>Recipient</code> objects, representing
     * the contacts that have been selected from the recents list.
     *
     * @see Recipient
     */
    public static ArrayList<Recipient> recipients = new ArrayList<Recipient>();
    /**
     * ids, contactIds and numbers are parallel: index m of each describes the same recent row, and
     * a contact id of -1 is handled as a number with no linked contact.
     */
    ArrayList<Long> ids = new ArrayList<Long>();
    ArrayList<Long> contactIds = new ArrayList<Long>();
    ArrayList<String> numbers = new ArrayList<String>();
    /**
     * Stays null while no stored row has been found; loadRecentContacts creates it once rows
     * appear.
     */
    private RecentsAdapter adapter;
    private RelativeLayout listLayout;
    private LinearLayout blankLayout;
    private SmsDatabase database;
    private ListView listView;

    /**
     * Works in two passes: it first rewrites the stored contact ids against the loaded contacts,
     * then rereads all rows, so the lists and the adapter show the corrected links.
     */
    private void loadRecentContacts()
    {
        database.openWritable();
        for (int m=0; m<ids.size(); m++)
        {
            if ((long)contactIds.get(m) != -1)
            {
                // A linked row keeps its id only if its contact is loaded and has this number;
                // otherwise setRecentContactId is called with -1 and the number. For example, id 7
                // with number 555 is kept when contact 7 is loaded with 555 among its numbers, and
                // is reset when contact 7 is missing or lacks 555.
                boolean deleteRecent = true;
                for (int n=0; n<SmsSchedulerApplicationTrial.contacts.size(); n++)
                {
                    if (SmsSchedulerApplicationTrial.contacts.get(n).id == (long)contactIds.get(m))
                    {
                        deleteRecent = true;
                        for (int p=0; p<SmsSchedulerApplicationTrial.contacts.get(n).recipients.size(); p++)
                        {
                            // There is no break here, so any matching number clears the flag
                            // regardless of loop order.
                            if (SmsSchedulerApplicationTrial.contacts.get(n).recipients.get(p).number.equals(numbers.get(m)))
                                deleteRecent = false;
                        }
                        break;
                    }
                }
                if (deleteRecent)
                {
                    database.setRecentContactId(-1, numbers.get(m));
                }
            }
            //now search for the number in the address book
            else if ((long)contactIds.get(m) == -1)
            {
                // An unlinked number is linked to the first loaded contact, in list order, that
                // has it among its numbers; foundFlag stops the outer loop after that.
                for (int n=0; n<SmsSchedulerApplicationTrial.contacts.size(); n++)
                {
                    boolean foundFlag = false;
                    for (int p=0; p<SmsSchedulerApplicationTrial.contacts.get(n).recipients.size(); p++)
                    {
                        if (SmsSchedulerApplicationTrial.contacts.get(n).recipients.get(p).number.equals(numbers.get(m)))
                        {
                            database.setRecentContactId(SmsSchedulerApplicationTrial.contacts.get(n).id, numbers.get(m));
                            foundFlag = true;
                            break;
                        }
                    }
                    if (foundFlag)
                        break;
                }
            }
        }
        // The writes are done, so the database is closed and reopened read-only for the reread.
        database.close();
        database.openReadable();
        Cursor c = database.getRecentContacts();
        // Cleared in place rather than replaced, since the adapter holds the ids list itself; a
        // null or empty cursor leaves all three lists empty.
        ids.clear();
        contactIds.clear();
        numbers.clear();
        if (c!=null && c.moveToFirst())
        {
            do {
                ids.add(c.getLong(c.getColumnIndex("_id")));
                contactIds.add(c.getLong(c.getColumnIndex("contact_id")));
                numbers.add(c.getString(c.getColumnIndex("contact_number")));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        database.close();

        // adapter is null when onActivityCreated found no recent row; rows found now are shown.
        if (adapter == null && ids.size() > 0)
        {
            blankLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            adapter = new RecentsAdapter(this);
            listView.setAdapter(adapter);
        }
        // A null adapter here means no rows were found at either load, so the blank layout stays
        // shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        //mark the recent contacts as loaded
        prefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Resetting the flag makes later onStart calls skip the reload until the flag is set to
        // "1" again.
        editor.putString("loadRecentContacts", "0");
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);

        listView = (ListView) view.findViewById(R.id.contacts_tabs_recents_list);
        listLayout = (RelativeLayout) view.findViewById(R.id.contacts_tabs_recents_list_layout);
        blankLayout = (LinearLayout) view.findViewById(R.id.contacts_tabs_recents_blank_layout);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.log("ACME ...........RecentsFragment...onCreate..");
        // The recents selection is static, so it is emptied whenever a new fragment instance is
        // created.
        recipients.clear();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DebugLog.log("ACME ...........RecentsFragment...onStart...");
        SharedPreferences prefs;
        // Read for the loadRecentContacts flag checked below; an absent key defaults to "0", so no
        // reload happens.
        prefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);

        // Without loaded contact data, setResult(0) and finish() are called on getActivity(), and no reload
        // happens.
        if (!SmsSchedulerApplicationTrial.contactsLoaded)
        {
            DebugLog.log("ACME....RecentsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
            Intent intent =  new Intent() ;
            // The activity is given result code 0 and closed, and the recents list is neither
            // loaded nor reloaded.
            getActivity().setResult(0, intent);
            getActivity().finish();
        }
        else
        {
            //load_recent_contacts or not ?
            if (prefs.getString("loadRecentContacts", "0").equals("1"))
                loadRecentContacts();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("ACME.....RecentsFragment..onActivityCreated...");

        // Kept in a field for loadRecentContacts, which onStart may call after this has run.
        database = new SmsDatabase(getActivity());
        database.openReadable();
        Cursor c = database.getRecentContacts();

        // A null cursor changes neither layout and creates no adapter.
        if (c != null && c.getCount() == 0)
        {
            listLayout.setVisibility(View.GONE);
            blankLayout.setVisibility(View.VISIBLE);
        }
        else if (c != null && c.getCount() > 0)
        {
            blankLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            ids.clear();
            contactIds.clear();
            numbers.clear();
            if (c.moveToFirst())
            {
                do {
                    ids.add(c.getLong(c.getColumnIndex("_id")));
                    contactIds.add(c.getLong(c.getColumnIndex("contact_id")));
                    numbers.add(c.getString(c.getColumnIndex("contact_number")));
                } while (c.moveToNext());
            }

            adapter = new RecentsAdapter(this);
            listView.setAdapter(adapter);
        }
        if (c != null)
            c.close();
        database.close();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


}
