/*
 * Handles a tap on an extra number's row by flipping the shared checkbox by hand. It then adds the
 * number with its owning contact, found in SmsSchedulerApplicationTrial.contacts by id, or removes
 * it. Last, it asks the fragment's adapter to redraw.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.LabeledValue;

class ExtraNumberRowClickListener implements View.OnClickListener
{
    final LabeledValue number;
    final CheckBox checkBox;
    final ContactsAdapter adapter;
    ExtraNumberRowClickListener(ContactsAdapter adapter, CheckBox checkBox, LabeledValue number) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.number = number;
    }
    @Override
    public void onClick(View v)
    {
        // A row tap leaves the checkbox unchanged, so its state before flipping decides add or
        // remove.
        if(!checkBox.isChecked()) {
            checkBox.setChecked(true);
            int i=0;
            // Expects a contact whose id equals number.id, since the index left after the loop is
            // used directly.
            for(; i<SmsSchedulerApplicationTrial.contacts.size(); i++) {
                if(SmsSchedulerApplicationTrial.contacts.get(i).id == number.id)
                        break;
            }
            adapter.activity.addRecipient(SmsSchedulerApplicationTrial.contacts.get(i), number);
        }
        else {
            checkBox.setChecked(false);
            adapter.activity.removeRecipient(number);
        }
        adapter.activity.adapter.notifyDataSetChanged(); 
    }
}
