/*
 * When an extra number's checkbox is tapped, adds or removes that number as a recipient, then asks
 * the fragment's adapter to redraw. To add, it finds the owning contact in
 * SmsSchedulerApplicationTrial.contacts by matching the number's id to a contact id.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.LabeledValue;

class ExtraNumberCheckListener implements View.OnClickListener
{
    final LabeledValue number;
    final CheckBox checkBox;
    final ContactsAdapter adapter;
    ExtraNumberCheckListener(ContactsAdapter adapter, CheckBox checkBox, LabeledValue number) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.number = number;
    }
    @Override
    public void onClick(View v)
    {
        if(checkBox.isChecked()) {
            int i=0;
            // Linear search that expects a contact with this id to be present, since the index
            // left after the loop is used directly.
            for(; i<SmsSchedulerApplicationTrial.contacts.size(); i++) {
                if(SmsSchedulerApplicationTrial.contacts.get(i).id == number.id)
                        break;
            }
            adapter.activity.addRecipient(SmsSchedulerApplicationTrial.contacts.get(i), number);
        }
        else {
            adapter.activity.removeRecipient(number);
        }
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
