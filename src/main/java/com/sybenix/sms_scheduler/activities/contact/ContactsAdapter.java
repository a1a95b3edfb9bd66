/*
 * Backs the contact picker list: each row shows a contact's name and first number, plus one
 * sub-row for each further number. Checkboxes show whether a matching entry is in
 * NativeContactsFragment.selectedRecipients. The constructor builds the fast-scroll index once
 * from the initial list, mapping each upper-cased first letter to its first row. getView binds or
 * recycles a row through ContactViewHolder and attaches fresh listeners carrying the row's
 * position or number. Through those listeners, taps go to the fragment's addRecipient and
 * removeRecipient.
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

class ContactsAdapter extends ArrayAdapter implements SectionIndexer 
{
    /**
     * Raw list of Contact objects, the same reference passed to the ArrayAdapter constructor;
     * every read casts an element to Contact.
     */
    ArrayList contacts;
    /**
     * Keys are upper-cased first letters and values are the Integer index of the first contact
     * with that letter; iteration follows list order.
     */
    HashMap sectionIndexMap;
    /**
     * The map's keys in sorted order; an index into this array is the section number the fast
     * scroller uses.
     */
    String[] sections;
    final NativeContactsFragment activity;
    ContactsAdapter(NativeContactsFragment activity, Context context, ArrayList contacts)
    {       
        super(context, R.layout.contacts_list_row, contacts);
        this.activity = activity;
        this.contacts = contacts;
        DebugLog.log("ULKA.....contacts size = " + this.contacts.size());

        // Contacts with a null or empty name add no section. Each letter maps to the position of
        // its first contact.
        sectionIndexMap = new LinkedHashMap();       
        for(int i=0 ; i<this.contacts.size() ; i++) {
            Contact cont = (Contact) this.contacts.get(i);
            if(cont.name!=null) {
                if(cont.name.length()>=1) {
                    String sectionIndexText = cont.name.substring(0,1);
                    // Upper-casing merges names such as "adam" and "Alice" under one "A" section.
                    sectionIndexText = sectionIndexText.toUpperCase();
                    if(!sectionIndexMap.containsKey(sectionIndexText)) sectionIndexMap.put(sectionIndexText,i);
                }
            }
        }
        Set sectionLetters = sectionIndexMap.keySet();
        ArrayList sectionList = new ArrayList(sectionLetters);
        DebugLog.log("sectionList = " + sectionList.toString());
        // Example: names "bob", "Alice", "adam" give the map B->0, A->1 and sections ["A","B"], so
        // section 0 jumps to row 1.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }
    
    /**
     * Builds a row for one non-primary number. It is checked only when a selected recipient
     * matches both this number's contact id and its number.
     */
    public View inflateNumberRow (LabeledValue number, Contact contactData, LayoutInflater inflater, ViewGroup  parent) {
        View row = inflater.inflate(R.layout.extra_numbers_list_row, parent, false);        
        TextView numberView = (TextView) row.findViewById(R.id.extra_number);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.extra_number_checkbox);
        // The label reads as "type: number", taken from the LabeledValue.
        numberView.setText(number.type + ": " + number.number);
        checkBox.setChecked(false);
        for(int j=0; j<NativeContactsFragment.selectedRecipients.size(); j++) {
            if(number.id==((Recipient) NativeContactsFragment.selectedRecipients.get(j)).groupId && number.number.equals(((Recipient) NativeContactsFragment.selectedRecipients.get(j)).address)) {
                checkBox.setChecked(true);
                break;
            }
        }
        // Both listeners hold this same checkbox, so a row tap and a checkbox tap keep one state.
        row.setOnClickListener(new ExtraNumberRowClickListener(this, checkBox, number));
        checkBox.setOnClickListener(new ExtraNumberCheckListener(this, checkBox, number)); 
        return row;
    }
        
    @Override
    public int getPositionForSection(int sectionIndex) {
        // The first row whose name starts with the section's letter.
        return (Integer) sectionIndexMap.get(sections[sectionIndex]);
    }
    
    @Override
    public int getSectionForPosition(int position) {
       return 0;
    }
    
    @Override
    public Object[] getSections() {
        return sections;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        ContactViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are cached in a new holder stored as the view's tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.contacts_list_row, parent, false);
            holder = new ContactViewHolder(this.activity);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_row_contact_check);
            holder.primarySpace = (RelativeLayout) convertView.findViewById(R.id.contact_list_primary_contact_space);
            convertView.setTag(holder);
        }
        else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        holder.nameView.setText(((Contact) contacts.get(position)).name);
        // Assumes every contact has at least one entry in recipients; index 0 is the primary
        // number shown in the row itself.
        holder.numberView.setText(((Contact) contacts.get(position)).recipients.get(0).type+": "+((Contact) contacts.get(position)).recipients.get(0).number);
        holder.extraNumbersLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        // fill this layout only if a contact has more than 1 phone number
        holder.extraNumberViews = new ArrayList<View>();
        // Reset because a recycled row keeps the checked state of the contact it showed before;
        // the loop below sets it again only on a match.
        holder.checkBox.setChecked(false);
        if(((Contact) contacts.get(position)).recipients.size()>1) {
            holder.extraNumbersLayout.setVisibility(View.VISIBLE);
            // Clears number rows left on a recycled view by an earlier contact before this
            // contact's rows are added.
            holder.extraNumbersLayout.removeAllViews();
            holder.extraNumberViews.clear();
            ArrayList<LabeledValue> extraNumbers = new ArrayList<LabeledValue>();
            // Copies entries from index 1 onward, skipping the primary number already shown above.
            for(int i=1; i<((Contact) contacts.get(position)).recipients.size(); i++) extraNumbers.add(((Contact) contacts.get(position)).recipients.get(i));
            for (int i=0; i<extraNumbers.size(); i++) {                
                View newRow = inflateNumberRow(extraNumbers.get(i), (Contact) contacts.get(position), ((LayoutInflater) this.activity.getActivity().getLayoutInflater()), parent);
                holder.extraNumberViews.add(newRow);
            }
            for(int k=0; k<holder.extraNumberViews.size(); k++)
                holder.extraNumbersLayout.addView(holder.extraNumberViews.get(k));
        }
        else
            holder.extraNumbersLayout.setVisibility(View.GONE);
        // The box is checked only when a selected recipient's groupId equals the contact's id and
        // its address equals the primary number. A selected extra number of the same contact does
        // not check it.
        for(int i=0; i<NativeContactsFragment.selectedRecipients.size(); i++) {
            if(((Contact) contacts.get(position)).id == ((Recipient) NativeContactsFragment.selectedRecipients.get(i)).groupId && ((Contact) contacts.get(position)).recipients.get(0).number.equals(((Recipient) NativeContactsFragment.selectedRecipients.get(i)).address)) {
                holder.checkBox.setChecked(true);
                break;
            }
        }
        // New listeners are built on every bind, so a recycled row acts on its current position
        // rather than the one it was created for.
        holder.checkBox.setOnClickListener(new ContactCheckListener(this, holder, position));
        holder.primarySpace.setOnClickListener(new ContactRowClickListener(this, holder, position));    
        return convertView;
    }
}
