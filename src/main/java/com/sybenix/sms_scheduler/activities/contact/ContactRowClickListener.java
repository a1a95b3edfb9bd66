/*
 * Lets a tap anywhere in the primary row area act like the checkbox. It flips the checkbox by
 * hand, adds or removes the contact's first recipient number, and asks the fragment's adapter to
 * redraw.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.models.Contact;

// row click listener (not the checkbox listener)
class ContactRowClickListener implements View.OnClickListener
{
    final ContactViewHolder holder;
    final int position;
    final ContactsAdapter adapter;
    ContactRowClickListener(ContactsAdapter adapter, ContactViewHolder holder, int position)
    {
        this.adapter = adapter;                
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v)
    {
        // A row tap does not change the checkbox on its own. So the state is read before it is
        // flipped here, and that state decides between add and remove.
        if (!holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(true);
            adapter.activity.addRecipient((Contact) adapter.contacts.get(position),((Contact) adapter.contacts.get(position)).recipients.get(0));
        } else {
            holder.checkBox.setChecked(false);
            adapter.activity.removeRecipient(((Contact) adapter.contacts.get(position)).recipients.get(0));
        }
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
