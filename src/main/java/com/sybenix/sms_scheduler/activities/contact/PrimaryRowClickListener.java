/*
 * Listener on the primary area of a contact row, outside the checkbox. Unlike the checkbox
 * listener, it toggles the box itself and then adds or removes the contact's id and primary number
 * in the list's parallel selection lists.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class PrimaryRowClickListener implements View.OnClickListener {

    final RowViewHolder holder;
    final int position;
    final ContactsAdapter2 adapter;

    PrimaryRowClickListener(final ContactsAdapter2 adapter, final RowViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // This area is not the checkbox, so the box still shows the old state, and checked means
        // this click deselects.
        if (this.holder.checkBox.isChecked()) {
            this.holder.checkBox.setChecked(false);
            for (int j = 0; j < this.adapter.list.selectedContactIds.size(); j++) {
                if (this.adapter.list.selectedContactIds.get(j) == this.adapter.list.filteredContacts.get(this.position).id && this.adapter.list.selectedNumbers.get(j).equals(this.adapter.list.filteredContacts.get(this.position).recipients.get(0).number)) {
                    this.adapter.list.selectedContactIds.remove(j);
                    this.adapter.list.selectedNumbers.remove(j);
                    this.adapter.list.getActionBar().setTitle(this.adapter.list.getString(R.string.title_contacts_list) + " (" + String.valueOf(this.adapter.list.selectedContactIds.size()) + ")");
                    // After any removal not everything is selected, so select-all is cleared; if
                    // no pair matches, the box is left unchecked and nothing else changes.
                    this.adapter.list.selectAllCheckBox.setChecked(false);
                    break;
                }
            }
        } else {
            this.holder.checkBox.setChecked(true);
            this.adapter.list.addSelectedContact(this.adapter.list.filteredContacts.get(this.position).id, this.adapter.list.filteredContacts.get(this.position).recipients.get(0).number);
        }
    }
}
