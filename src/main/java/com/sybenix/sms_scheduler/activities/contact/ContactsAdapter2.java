/*
 * List adapter for the contacts list screen that also supplies fast-scroll sections. The
 * constructor indexes the first letters of the contacts passed in, while getView reads rows from
 * the screen's filteredContacts and its parallel selectedContactIds and selectedNumbers lists, so
 * these must describe the same contacts in the same order. Each bound row shows its primary
 * number, which is the first recipient, shows any further numbers in an extra layout, and gets
 * fresh click listeners that edit the shared selection.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Context;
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
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

class ContactsAdapter2 extends ArrayAdapter implements SectionIndexer {

    /**
     * Maps each section letter to the index of the first contact with that initial, kept in the
     * order the letters were first met.
     */
    HashMap sectionIndexMap;
    /**
     * The map's letters sorted alphabetically; an index into this array is the section number that
     * Android passes back.
     */
    String[] sections;
    final ContactsList list;

    ContactsAdapter2(final ContactsList list, final Context context, final ArrayList contacts) {
        super(list, R.layout.contacts_list_row, contacts);
        // Keys are uppercase first letters, each mapped to the position of its first contact;
        // contacts with no name add no section.
        this.sectionIndexMap = new LinkedHashMap();
        this.list = list;
        for (int i = 0; i < contacts.size(); i++) {
            if (((Contact) contacts.get(i)).name == null || ((Contact) contacts.get(i)).name.length() == 0) continue;
            final String index = ((Contact) contacts.get(i)).name.substring(0, 1).toUpperCase();
            if (!this.sectionIndexMap.containsKey(index)) this.sectionIndexMap.put(index, i);
        }
        final Set sectionSet = this.sectionIndexMap.keySet();
        final ArrayList<String> sectionList = new ArrayList<String>(sectionSet);
        DebugLog.log("sectionList = " + sectionList.toString());
        // Only the copy is sorted, so lookups by letter still work. For names Bob, Alice and Ann
        // the map holds B to 0 and A to 1, the sections become A and B, and section 0 gives row 1.
        Collections.sort(sectionList);
        this.sections = new String[sectionList.size()];
        sectionList.toArray(this.sections);
    }

    @Override
    public int getPositionForSection(final int section) {
        // The first row whose name starts with the section's letter.
        return (Integer) this.sectionIndexMap.get(this.sections[section]);
    }

    @Override
    public int getSectionForPosition(final int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RowViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = this.list.getLayoutInflater().inflate(R.layout.contacts_list_row, parent, false);
            holder = new RowViewHolder(this.list);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_row_contact_check);
            holder.primarySpace = (RelativeLayout) convertView.findViewById(R.id.contact_list_primary_contact_space);
            convertView.setTag((Object) holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }
        // The extra-numbers layout and its view list are reset on every bind, because a recycled
        // row may still hold another contact's numbers.
        holder.extraNumbersLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        holder.extraViews = new ArrayList();
        holder.nameView.setText(this.list.filteredContacts.get(position).name);
        // Each filtered contact must have at least one recipient, and the one at index 0 is
        // treated as the primary number.
        holder.numberView.setText(this.list.filteredContacts.get(position).recipients.get(0).type + ": " + this.list.filteredContacts.get(position).recipients.get(0).number);
        boolean checked = false;
        // The box is checked only when some selected pair has this contact's id and its primary
        // number, so a selected extra number alone leaves the box clear.
        for (int i = 0; i < this.list.selectedContactIds.size(); i++) {
            if (this.list.selectedContactIds.get(i) == this.list.filteredContacts.get(position).id && this.list.filteredContacts.get(position).recipients.get(0).number.equals(this.list.selectedNumbers.get(i))) {
                checked = true;
                break;
            }
        }
        if (checked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Recipients from index 1 onward become extra views built by the screen and are added to
        // the layout in order; a contact with a single number has the layout hidden.
        if (this.list.filteredContacts.get(position).recipients.size() > 1) {
            holder.extraNumbersLayout.setVisibility(View.VISIBLE);
            holder.extraNumbersLayout.removeAllViews();
            holder.extraViews.clear();
            final ArrayList<LabeledValue> temp = new ArrayList<LabeledValue>();
            for (int i = 1; i < this.list.filteredContacts.get(position).recipients.size(); i++) {
                temp.add(this.list.filteredContacts.get(position).recipients.get(i));
            }
            for (int i = 0; i < temp.size(); i++) {
                final View extraView = this.list.createExtraNumberView(temp.get(i), this.list.filteredContacts.get(position), this.list.getLayoutInflater(), parent);
                holder.extraViews.add(extraView);
            }
            for (int i = 0; i < holder.extraViews.size(); i++) {
                holder.extraNumbersLayout.addView((View) holder.extraViews.get(i));
            }
        } else {
            holder.extraNumbersLayout.setVisibility(View.GONE);
        }
        // Listeners are created on each bind because the same views are reused for different
        // positions.
        holder.checkBox.setOnClickListener(new ContactRowClickListener2(this, holder, position));
        holder.primarySpace.setOnClickListener(new PrimaryRowClickListener(this, holder, position));
        return convertView;
    }
}
