package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;

/**
 * Click handler for a contact's check box in ContactsList. selectedContactIds and selectedNumbers
 * are parallel lists, with one entry per selected number.
 */
class ContactCheckListener2 implements View.OnClickListener {

    final CheckBox checkBox;
    final Contact contact;
    final LabeledValue phoneNumber;
    private final ContactsList contactsList;

    ContactCheckListener2(ContactsList list, CheckBox checkBox, Contact c, LabeledValue p) {
        this.contactsList = list;
        this.checkBox = checkBox;
        this.contact  = c;
        this.phoneNumber = p;
    }

    @Override
    public void onClick(View v) {
        /**
         * The check box has already toggled when this runs. If it is now cleared, the
         * contact's number is removed from the selection and the list's overall check box
         * is cleared. Otherwise the number is added to the selection.
         */
        if (!checkBox.isChecked())
        {
            // Only the first entry matching both the contact id and this number's label is
            // removed. It is removed at the same index in both lists so they stay aligned.
            for (int m=0; m<contactsList.selectedContactIds.size(); m++)
            {
                if (contactsList.selectedContactIds.get(m).longValue() == contact.id)
                {
                    if (contactsList.selectedNumbers.get(m).equals(phoneNumber.number))
                    {
                        contactsList.selectedContactIds.remove(m);
                        contactsList.selectedNumbers.remove(m);
                        contactsList.getActionBar().setTitle(contactsList.getString(R.string.title_contacts_list) + " (" + String.valueOf(contactsList.selectedContactIds.size()) + ")");

                        contactsList.selectAllCheckBox.setChecked(false);
                        break;
                    }
                }
            }
        }
        else
            contactsList.addSelectedContact(contact.id, phoneNumber.number);

    }
}
