/*
 * Reacts to a tap on a contact's own checkbox. It adds or removes that contact's primary number,
 * the first entry of its recipients, as a selected recipient, then asks the fragment's adapter to
 * redraw.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.models.Contact;

// Checkbox listener
class ContactCheckListener implements View.OnClickListener
{
    final ContactViewHolder holder;
    final int position;
    final ContactsAdapter adapter;
    ContactCheckListener(ContactsAdapter adapter, ContactViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v)
    {
        // The checkbox has already toggled itself before this listener runs, so isChecked gives
        // the new state.
        if(holder.checkBox.isChecked()) {
            adapter.activity.addRecipient((Contact) adapter.contacts.get(position), ((Contact) adapter.contacts.get(position)).recipients.get(0));
        }
        else {
            adapter.activity.removeRecipient(((Contact) adapter.contacts.get(position)).recipients.get(0));
        }
        adapter.activity.adapter.notifyDataSetChanged();       
    }
}
