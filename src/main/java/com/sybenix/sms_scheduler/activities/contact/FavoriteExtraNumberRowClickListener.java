/*
 * Handles a tap on the row around an extra number, outside its checkbox. It flips the checkbox
 * itself and then, like the checkbox listener, adds or removes the number as a recipient and
 * redraws the list.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.LabeledValue;

class FavoriteExtraNumberRowClickListener implements View.OnClickListener {

    final FavoriteContactsAdapter contactsAdapter;
    final CheckBox checkBox;
    final LabeledValue phoneNumber;

    FavoriteExtraNumberRowClickListener(FavoriteContactsAdapter contactsAdapter, CheckBox checkBox, LabeledValue phoneNumber) {
        this.contactsAdapter = contactsAdapter;
        this.checkBox = checkBox;
        this.phoneNumber = phoneNumber;
    }

    public void onClick(View paramView) {

        // A row tap does not toggle the box, so its state is read before flipping it; an unchecked
        // box means this tap selects the number.
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            int i = 0;
            // find the contact that owns this number
            while (i < SmsSchedulerApplicationTrial.contacts.size()
                    && SmsSchedulerApplicationTrial.contacts.get(i).id != phoneNumber.id) {
                i++;
            }

            contactsAdapter.fragment.addRecipient(SmsSchedulerApplicationTrial.contacts.get(i), phoneNumber);

        } else {
            checkBox.setChecked(false);
            contactsAdapter.fragment.removeRecipient(phoneNumber);

        }

        contactsAdapter.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
