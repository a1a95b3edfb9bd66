/*
 * Checkbox listener for a row of the recents list; it keeps the static RecentsFragment.recipients
 * list and SelectContacts.selectedCount in step with the box and shows the count in the action
 * bar. A row is described by the fragment's parallel contactIds and numbers lists at the row's
 * position, where a contact id of -1 marks a number with no saved contact. Checking builds a
 * Recipient, using the contact's name and the matching number's type for a known contact, or the
 * bare number as the name otherwise, while unchecking removes the first matching recipient.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Recipient;

import java.util.HashMap;

class RecipientCheckListener implements View.OnClickListener {

    final RecentRowHolder holder;
    final int position;
    final RecentsAdapter owner;

    RecipientCheckListener(final RecentsAdapter owner, final RecentRowHolder holder, final int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The box has already toggled when this runs, so checked means the row was just selected.
        if (this.holder.checkBox.isChecked()) {
            if (this.owner.fragment.contactIds.get(this.position) != -1) {
                // The contact is looked up in the application's global contacts list; if no id
                // matches, nothing is added and the count stays as it was.
                for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                    if (SmsSchedulerApplicationTrial.contacts.get(i).id == this.owner.fragment.contactIds.get(this.position)) {
                        String label = "";
                        // The label is the type of the contact's entry whose number equals the
                        // row's number, or empty when none matches.
                        for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.get(i).recipients.size(); j++) {
                            if (SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number.equals(this.owner.fragment.numbers.get(this.position))) {
                                label = SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).type;
                                break;
                            }
                        }
                        final Recipient r = new Recipient((long) -1, 2, SmsSchedulerApplicationTrial.contacts.get(i).name, SmsSchedulerApplicationTrial.contacts.get(i).id, -1, 0, 0, this.owner.fragment.numbers.get(this.position), label);
                        // Each new recipient gets one group id and one group type, both -1, added
                        // together so the two lists stay the same length.
                        r.groupIds.add((long) -1);
                        r.groupTypes.add(-1);
                        RecentsFragment.recipients.add(r);
                        SelectContacts.selectedCount++;
                        this.owner.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                        break;
                    }
                }
            } else {
                final Recipient r = new Recipient((long) -1, 1, this.owner.fragment.numbers.get(this.position), (long) -1, -1, 0, 0, this.owner.fragment.numbers.get(this.position), "");
                r.groupIds.add((long) -1);
                r.groupTypes.add(-1);
                RecentsFragment.recipients.add(r);
                SelectContacts.selectedCount++;
                this.owner.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
            }
            // Parameters are built but not passed on anywhere.
            final HashMap<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("From", "Recents");
            flurryParams.put("Is Primary Number", "no");
        } else {
            final HashMap<String, String> flurryParams2 = new HashMap<String, String>();
            flurryParams2.put("From", "Recents");
            for (int i = 0; i < RecentsFragment.recipients.size(); i++) {
                // Rows tied to a contact match on the recipient's groupId field and its address;
                // bare numbers match on the name, which holds the number.
                if (this.owner.fragment.contactIds.get(this.position) != -1) {
                    if (this.owner.fragment.contactIds.get(this.position) == RecentsFragment.recipients.get(i).groupId && this.owner.fragment.numbers.get(this.position).equals(RecentsFragment.recipients.get(i).address)) {
                        // Only the first match is removed, and the loop stops at once, so the
                        // shifted indices are never read.
                        RecentsFragment.recipients.remove(i);
                        SelectContacts.selectedCount--;
                        this.owner.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                        break;
                    }
                } else if (RecentsFragment.recipients.get(i).name.equals(this.owner.fragment.numbers.get(this.position))) {
                    RecentsFragment.recipients.remove(i);
                    SelectContacts.selectedCount--;
                    this.owner.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                    break;
                }
            }
        }
    }
}
