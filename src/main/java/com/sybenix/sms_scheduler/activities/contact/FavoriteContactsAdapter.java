/*
 * Binds each favorite contact to a list row that shows its name and first number with a checkbox,
 * plus one nested row with its own checkbox for each further number. Checkbox states are
 * recomputed from FavoriteContactsFragment.selectedRecipients on every bind. The click listeners
 * it attaches call the fragment's addRecipient or removeRecipient and then redraw the list. It
 * also serves the side index, whose first-letter sections are built once in the constructor, so a
 * changed list needs a new adapter.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

class FavoriteContactsAdapter extends ArrayAdapter implements SectionIndexer {

    final FavoriteContactsFragment fragment;
    /**
     * The same list object passed to the constructor, which the fragment also holds as
     * filteredContacts.
     */
    ArrayList contacts;
    /**
     * Maps an upper-cased first letter to the index of the first contact whose name starts with
     * it.
     */
    HashMap sectionIndexMap;
    /**
     * The map's keys, sorted, used as the section labels.
     */
    String[] sectionNames;

    FavoriteContactsAdapter(FavoriteContactsFragment fragment, Context context, ArrayList contacts) {
        super(context, R.layout.contacts_list_row, contacts);
        this.fragment = fragment;

        this.contacts = contacts;
        DebugLog.log("ULKA.....contacts size = " + this.contacts.size());
        // Keeps insertion order. Each letter maps to the position of its first contact; contacts
        // with no name add no section.
        sectionIndexMap = new LinkedHashMap();

        // For names "bob", "Anna", "ben" the map becomes B to 0 and A to 1, because "ben" finds B
        // already present; the sorted sections are [A, B], and getPositionForSection(0) returns 1.
        for (int i = 0; i < this.contacts.size(); i++) {
            if (((Contact) this.contacts.get(i)).name == null || ((Contact) this.contacts.get(i)).name.length() == 0) continue;
            String str = (((Contact) this.contacts.get(i)).name).substring(0, 1).toUpperCase();
            if (!sectionIndexMap.containsKey(str)) sectionIndexMap.put(str, Integer.valueOf(i));
        }
        Set set = sectionIndexMap.keySet();
        ArrayList sectionList = new ArrayList(set);
        DebugLog.log("sectionList = " + sectionList.toString());
        Collections.sort(sectionList);
        sectionNames = new String[sectionList.size()];
        sectionList.toArray(sectionNames);
    }

    /**
     * Builds one nested row for an extra number, ticked when a selected recipient has a groupId
     * equal to the number's id and the same address. The row and the box get separate listeners
     * because a box tap toggles the box before onClick runs, while a row tap does not.
     */
    public View createExtraNumberRow(LabeledValue phoneNumber, Contact contact, LayoutInflater layoutInflater, ViewGroup parent) {
        View extraNumberRow = layoutInflater.inflate(R.layout.extra_numbers_list_row, parent, false);
        TextView extraNumber = (TextView) extraNumberRow.findViewById(R.id.extra_number);
        CheckBox extraNumberCheckBox = (CheckBox) extraNumberRow.findViewById(R.id.extra_number_checkbox);
        extraNumber.setText(phoneNumber.type + ": " + phoneNumber.number);
        extraNumberCheckBox.setChecked(false);

        for (int i = 0; i < FavoriteContactsFragment.selectedRecipients.size(); i++) {
            if (phoneNumber.id == ((Recipient) FavoriteContactsFragment.selectedRecipients.get(i)).groupId && phoneNumber.number.equals(((Recipient) FavoriteContactsFragment.selectedRecipients.get(i)).address)) {
                extraNumberCheckBox.setChecked(true);
                break;
            }
        }
        extraNumberRow.setOnClickListener(new FavoriteExtraNumberRowClickListener(FavoriteContactsAdapter.this, extraNumberCheckBox, phoneNumber));
        extraNumberCheckBox.setOnClickListener(new ExtraNumberCheckClickListener(FavoriteContactsAdapter.this, extraNumberCheckBox, phoneNumber));
        return extraNumberRow;
    }

    public int getPositionForSection(int paramInt) {
        // The first row whose name starts with the section's letter.
        return (Integer) sectionIndexMap.get(sectionNames[paramInt]);
    }

    public int getSectionForPosition(int paramInt) {
        return 0;
    }

    public Object[] getSections() {
        return sectionNames;
    }

    /**
     * Rows are recycled, so everything that varies is reset on each bind: the name, the first
     * number, the extra rows and the checkbox. Each contact is expected to have at least one
     * number, since the first number is always read.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.contacts_list_row, parent, false);
            viewHolder = new ViewHolder(fragment);
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.contact_list_row_contact_name);
            viewHolder.contactNumber = (TextView) convertView.findViewById(R.id.contact_list_row_contact_number);
            viewHolder.contactCheck = (CheckBox) convertView.findViewById(R.id.contact_list_row_contact_check);
            viewHolder.primarySpace = (RelativeLayout) convertView.findViewById(R.id.contact_list_primary_contact_space);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.contactName.setText(((Contact) contacts.get(position)).name);
        viewHolder.contactNumber.setText(((Contact) contacts.get(position)).recipients.get(0).type + ": " + ((Contact) contacts.get(position)).recipients.get(0).number);
        viewHolder.extraNumbersLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        viewHolder.extraNumberViews = new ArrayList();
        // The box is unticked first so a recycled row does not keep another contact's state; the
        // loop below ticks it when the first number is selected.
        viewHolder.contactCheck.setChecked(false);

        if (((Contact) contacts.get(position)).recipients.size() > 1) {
            viewHolder.extraNumbersLayout.setVisibility(LinearLayout.VISIBLE);
            // A recycled row may still hold another contact's extra rows, so they are removed
            // before new ones are added; a contact with 3 numbers gets 2 nested rows.
            viewHolder.extraNumbersLayout.removeAllViews();
            viewHolder.extraNumberViews.clear();
            ArrayList extraNumbers = new ArrayList();
            for (int i = 1; i < ((Contact) contacts.get(position)).recipients.size(); i++) {
                extraNumbers.add(((Contact) contacts.get(position)).recipients.get(i));
            }
            for (int i = 0; i < extraNumbers.size(); i++) {
                View extraNumberRow = createExtraNumberRow((LabeledValue) extraNumbers.get(i), (Contact) contacts.get(position), fragment.getActivity().getLayoutInflater(), parent);
                viewHolder.extraNumberViews.add(extraNumberRow);
            }
            for (int i = 0; i < viewHolder.extraNumberViews.size(); i++) {
                viewHolder.extraNumbersLayout.addView((View) viewHolder.extraNumberViews.get(i));
            }
        } else {
            viewHolder.extraNumbersLayout.setVisibility(LinearLayout.GONE);
        }

        for (int i = 0; i < FavoriteContactsFragment.selectedRecipients.size(); i++) {
            if (((Contact) contacts.get(position)).id == ((Recipient) FavoriteContactsFragment.selectedRecipients.get(i)).groupId && ((Contact) contacts.get(position)).recipients.get(0).number.equals(((Recipient) FavoriteContactsFragment.selectedRecipients.get(i)).address)) {
                viewHolder.contactCheck.setChecked(true);
                break;
            }
        }
        // New listeners are set on each bind so they refer to the position and holder the row now
        // shows.
        viewHolder.contactCheck.setOnClickListener(new PrimaryCheckClickListener(FavoriteContactsAdapter.this, viewHolder, position));
        viewHolder.primarySpace.setOnClickListener(new PrimarySpaceClickListener(FavoriteContactsAdapter.this, viewHolder, position));
        return convertView;
    }
}
