/*
 * Renders each recents row and wires its click handlers. For each position it sets the check box
 * from whether RecentsFragment.recipients already holds a matching entry. It then fills the texts
 * from the loaded contacts for linked rows, or shows the bare number for unlinked ones.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

/**
 * Uses the fragment for its activity at construction and for its parallel lists in getView.
 */
class RecentsAdapter extends ArrayAdapter {

    final RecentsFragment fragment;

    RecentsAdapter(RecentsFragment r) {
        // Backed by the fragment's ids list, so the row count follows that list after the fragment
        // refills it and calls notifyDataSetChanged; contactIds and numbers are read at the same
        // positions.
        super(r.getActivity(), R.layout.contacts_list_row, r.ids);
        this.fragment = r;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        RecentRowHolder holder;
        // A new row gets its views looked up once and stored as the tag; a recycled row reuses
        // them.
        if (row == null) {
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            row = inflater.inflate(R.layout.contacts_list_row, parent, false);
            holder = new RecentRowHolder(fragment);
            holder.nameView = (TextView) row.findViewById(R.id.contact_list_row_contact_name);
            holder.numberView = (TextView) row.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) row.findViewById(R.id.contact_list_row_contact_check);
            holder.primarySpace = (RelativeLayout) row.findViewById(R.id.contact_list_primary_contact_space);
            row.setTag(holder);
        } else
            holder = (RecentRowHolder) row.getTag();

        // Cleared first because a recycled row may still carry the check state of another
        // position.
        holder.checkBox.setChecked(false);
        if ((long)fragment.contactIds.get(position) != -1)
        {
            for (int m=0; m<RecentsFragment.recipients.size(); m++)
            {
                // A linked row counts as selected when some recipient has this contact id as its
                // groupId and this number as its address.
                if ((long)fragment.contactIds.get(position) == RecentsFragment.recipients.get(m).groupId && fragment.numbers.get(position).equals(RecentsFragment.recipients.get(m).address))
                {
                    holder.checkBox.setChecked(true);
                    break;
                }
            }
            // A contact no longer loaded leaves the row shown as an unlinked one, not with a
            // recycled row's texts.
            holder.nameView.setText(fragment.numbers.get(position));
            holder.numberView.setText("");
            // The first loaded contact with this id supplies the name and the bare number; the
            // loop ends at that contact.
            for (int n=0; n<SmsSchedulerApplicationTrial.contacts.size(); n++)
            {
                if (SmsSchedulerApplicationTrial.contacts.get(n).id == (long)fragment.contactIds.get(position))
                {
                    holder.nameView.setText(SmsSchedulerApplicationTrial.contacts.get(n).name);
                    holder.numberView.setText(fragment.numbers.get(position));
                    for (int p=0; p<SmsSchedulerApplicationTrial.contacts.get(n).recipients.size(); p++)
                    {
                        if (SmsSchedulerApplicationTrial.contacts.get(n).recipients.get(p).number.equals(fragment.numbers.get(position)))
                        {
                            // The matching number is shown with its type in front.
                            // For example, type "Home" with number "123" shows as "Home: 123".
                            String type = SmsSchedulerApplicationTrial.contacts.get(n).recipients.get(p).type;
                            holder.numberView.setText(type + ": " + fragment.numbers.get(position));
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else if ((long)fragment.contactIds.get(position) == -1)
        {
            for (int m=0; m<RecentsFragment.recipients.size(); m++)
            {
                // Unlinked rows are matched on a groupId of -1 and a name equal to the number.
                if ((long)fragment.contactIds.get(position) == RecentsFragment.recipients.get(m).groupId && RecentsFragment.recipients.get(m).name.equals(fragment.numbers.get(position)))
                {
                    holder.checkBox.setChecked(true);
                    break;
                }
            }
            holder.nameView.setText(fragment.numbers.get(position));
            holder.numberView.setText("");
        }

        // New listeners are set on every call, replacing those a recycled row held for its earlier
        // position.
        holder.primarySpace.setOnClickListener(new RecentRowClickListener(this, holder, position));
        holder.checkBox.setOnClickListener(new RecipientCheckListener(this, holder, position));

        return row;
    }
}
