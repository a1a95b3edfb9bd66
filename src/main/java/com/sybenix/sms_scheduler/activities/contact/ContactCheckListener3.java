/*
 * Click handler for a checkbox tied to one contact and one of its numbers: it flips the box itself
 * and makes the same change in the list's selection. Unchecking removes the matching contact id
 * and number pair, updates the count in the action bar and clears select-all, while checking hands
 * the pair to addSelectedContact.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;

class ContactCheckListener3 implements View.OnClickListener {

    final ContactsList list;
    final Contact contactModel;
    final LabeledValue numberModel;
    final CheckBox checkBox;

    ContactCheckListener3(final ContactsList list, final CheckBox checkBox, final Contact contactModel, final LabeledValue numberModel) {
        this.list = list;
        this.checkBox = checkBox;
        this.contactModel = contactModel;
        this.numberModel = numberModel;
    }

    @Override
    public void onClick(final View view) {
        // The box is read before it is changed, so a checked box means this click deselects.
        if (this.checkBox.isChecked()) {
            this.checkBox.setChecked(false);
            // selectedContactIds and selectedNumbers are parallel lists, so index j is removed from both
            // to keep the pairs aligned. Only the first matching pair goes.
            for (int j = 0; j < this.list.selectedContactIds.size(); j++) {
                if (this.list.selectedContactIds.get(j) == this.contactModel.id && this.list.selectedNumbers.get(j).equals(this.numberModel.number)) {
                    this.list.selectedContactIds.remove(j);
                    this.list.selectedNumbers.remove(j);
                    this.list.getActionBar().setTitle(this.list.getString(R.string.title_contacts_list) + " (" + String.valueOf(this.list.selectedContactIds.size()) + ")");
                    // Once any pair is removed, not every contact is selected, so the select-all
                    // box must be cleared.
                    this.list.selectAllCheckBox.setChecked(false);
                    return;
                }
            }
        } else {
            this.checkBox.setChecked(true);
            this.list.addSelectedContact(this.contactModel.id, this.numberModel.number);
        }
    }
}
