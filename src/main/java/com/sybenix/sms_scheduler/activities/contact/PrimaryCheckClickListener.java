/*
 * Handles a tap on a contact's main checkbox, adding or removing the contact's first number,
 * recipients.get(0), as a recipient.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.models.Contact;

class PrimaryCheckClickListener implements View.OnClickListener {
    final FavoriteContactsAdapter contactsAdapter;
    final ViewHolder holder;
    final int position;

    PrimaryCheckClickListener(FavoriteContactsAdapter contactsAdapter, ViewHolder holder, int position) {
        this.contactsAdapter = contactsAdapter;
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View paramView) {
        // The tap has already toggled the box, so a checked box means add.
        if (holder.contactCheck.isChecked()) {
            contactsAdapter.fragment.addRecipient((Contact) contactsAdapter.contacts.get(position), ((Contact) contactsAdapter.contacts.get(position)).recipients.get(0));
        } else {
            contactsAdapter.fragment.removeRecipient(((Contact) contactsAdapter.contacts.get(position)).recipients.get(0));
        }
        // Redrawing makes every visible row recompute its boxes from the shared selection.
        contactsAdapter.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
