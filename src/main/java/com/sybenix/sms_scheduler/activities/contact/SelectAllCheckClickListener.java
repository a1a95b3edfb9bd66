/*
 * Handles a tap on the select-all checkbox. Once the box has toggled, checked adds every number of
 * each shown contact and unchecked removes them, and then the list redraws.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class SelectAllCheckClickListener implements View.OnClickListener {

    final FavoriteContactsFragment fragment;

    SelectAllCheckClickListener(FavoriteContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View paramView) {
        if (fragment.selectAllCheck.isChecked()) {
            fragment.addAllContacts();
        } else {
            fragment.removeAllContacts();
        }

        fragment.contactsAdapter.notifyDataSetChanged();
    }
}
