/*
 * Clears the contacts search: the field and its hint are reset, the filter is refilled with every
 * contact, and the list gets a fresh adapter so its sections and rows match the full set.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

class SearchClearListener implements View.OnClickListener {

    final ContactsList list;

    SearchClearListener(final ContactsList list) {
        this.list = list;
    }

    /**
     * The filter is reset to every contact, and numbersCount becomes the sum of their numbers. For
     * example, contacts with 1, 3 and 2 numbers give 6.
     */
    @Override
    public void onClick(final View view) {
        this.list.searchField.setText("");
        this.list.searchField.setHint(this.list.getString(R.string.search_contact));
        this.list.filteredContacts.clear();
        this.list.numbersCount = 0;
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
            this.list.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
            this.list.numbersCount += SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
        }
        // Select-all starts unchecked for the refilled list, whatever was selected before.
        this.list.selectAllCheckBox.setChecked(false);
        int vis = View.VISIBLE;
        // With no contacts at all, the header and the side letter selector are hidden.
        if (this.list.filteredContacts.size() == 0) {
            this.list.listHeader.setVisibility(View.GONE);
            vis = View.GONE;
        } else {
            this.list.listHeader.setVisibility(View.VISIBLE);
        }
        this.list.sideSelector.setVisibility(vis);
        this.list.searchIcon.setImageResource(R.drawable.ic_action_search);
        // A new adapter is built instead of notifying the old one, because sections are computed
        // only in its constructor.
        this.list.contactsAdapter = new ContactsAdapter2(this.list, this.list, this.list.filteredContacts);
        this.list.contactsListView.setAdapter(this.list.contactsAdapter);
        this.list.sideSelector.setListView(this.list.contactsListView);
        this.list.contactsAdapter.notifyDataSetChanged();
    }
}
