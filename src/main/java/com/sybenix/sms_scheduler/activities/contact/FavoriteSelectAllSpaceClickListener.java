/*
 * Handles a tap on the area around the select-all checkbox. It flips the box by hand, adds or
 * removes every number of each shown contact, and then redraws the list.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class FavoriteSelectAllSpaceClickListener implements View.OnClickListener {
    final FavoriteContactsFragment fragment;

    FavoriteSelectAllSpaceClickListener(FavoriteContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View paramView) {
        if (!fragment.selectAllCheck.isChecked()) {
            fragment.selectAllCheck.setChecked(true);
            fragment.addAllContacts();
        } else {
            fragment.selectAllCheck.setChecked(false);
            fragment.removeAllContacts();
        }

        fragment.contactsAdapter.notifyDataSetChanged();
    }
}
