/*
 * Handles a tap on the area around a contact's main number. It flips the main checkbox by hand,
 * adds or removes the contact's first number to match, and then redraws the list.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.models.Contact;

class PrimarySpaceClickListener implements View.OnClickListener {

    final FavoriteContactsAdapter contactsAdapter;
    final ViewHolder holder;
    final int position;

    PrimarySpaceClickListener(FavoriteContactsAdapter contactsAdapter, ViewHolder holder, int position) {
        this.contactsAdapter = contactsAdapter;
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View paramView) {
        // A tap on the area leaves the box as it was, so an unchecked box means this tap selects
        // the number.
        if (!holder.contactCheck.isChecked()) {
            holder.contactCheck.setChecked(true);
            contactsAdapter.fragment.addRecipient((Contact) contactsAdapter.contacts.get(position), ((Contact) contactsAdapter.contacts.get(position)).recipients.get(0));
        } else {
            holder.contactCheck.setChecked(false);
            contactsAdapter.fragment.removeRecipient(((Contact) contactsAdapter.contacts.get(position)).recipients.get(0));
        }

        contactsAdapter.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
