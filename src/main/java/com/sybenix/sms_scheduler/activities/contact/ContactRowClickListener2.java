/*
 * Listener that ContactsAdapter2 sets on a row's checkbox; it keeps the contacts list's selection
 * in step with the box for the row's contact and its primary number, which is the first entry of
 * its recipients.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ContactRowClickListener2 implements View.OnClickListener {

    final RowViewHolder holder;
    final int position;
    final ContactsAdapter2 adapter;

    ContactRowClickListener2(final ContactsAdapter2 adapter, final RowViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // A CheckBox toggles itself before its click listener runs, so an unchecked box here means
        // the user just cleared it.
        if (!this.holder.checkBox.isChecked()) {
            for (int j = 0; j < this.adapter.list.selectedContactIds.size(); j++) {
                if (this.adapter.list.selectedContactIds.get(j) == this.adapter.list.filteredContacts.get(this.position).id && this.adapter.list.selectedNumbers.get(j).equals(this.adapter.list.filteredContacts.get(this.position).recipients.get(0).number)) {
                    // Ids and numbers sit at the same index in their two lists, so index j is
                    // dropped from both, and the title then shows the new count.
                    this.adapter.list.selectedContactIds.remove(j);
                    this.adapter.list.selectedNumbers.remove(j);
                    this.adapter.list.getActionBar().setTitle(this.adapter.list.getString(R.string.title_contacts_list) + " (" + String.valueOf(this.adapter.list.selectedContactIds.size()) + ")");
                    this.adapter.list.selectAllCheckBox.setChecked(false);
                    break;
                }
            }
        } else {
            this.adapter.list.addSelectedContact(this.adapter.list.filteredContacts.get(this.position).id, this.adapter.list.filteredContacts.get(this.position).recipients.get(0).number);
        }
    }
}
