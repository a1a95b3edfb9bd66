/*
 * Handles a tap on the checkbox of one of a contact's extra numbers in the favorites list. A tick
 * adds that number as a recipient through the fragment, and an untick removes it. The list is then
 * redrawn so every row re-reads the shared selection.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.LabeledValue;

class ExtraNumberCheckClickListener implements View.OnClickListener {

    final FavoriteContactsAdapter contactsAdapter;
    final CheckBox checkBox;
    final LabeledValue phoneNumber;

    ExtraNumberCheckClickListener(FavoriteContactsAdapter contactsAdapter, CheckBox checkBox, LabeledValue phoneNumber) {
        this.contactsAdapter = contactsAdapter;
        this.checkBox = checkBox;
        this.phoneNumber = phoneNumber;
    }

    public void onClick(View paramView) {
        // The tap has already toggled the checkbox when this runs, so isChecked gives the new
        // state.
        if (checkBox.isChecked()) {
            int i = 0;
            // find the contact that owns this number
            while (i < SmsSchedulerApplicationTrial.contacts.size()
                    && SmsSchedulerApplicationTrial.contacts.get(i).id != phoneNumber.id) {
                i++;
            }

            contactsAdapter.fragment.addRecipient(SmsSchedulerApplicationTrial.contacts.get(i), phoneNumber);

        } else {
            contactsAdapter.fragment.removeRecipient(phoneNumber);

        }

        contactsAdapter.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
