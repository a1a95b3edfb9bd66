/*
 * Click handler for the select-all row: it flips the select-all box itself, calls selectAll or
 * deselectAll to match, and redraws the list so the row checkboxes follow.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class SelectAllRowListener implements View.OnClickListener {

    final ContactsList list;

    SelectAllRowListener(final ContactsList list) {
        this.list = list;
    }

    @Override
    public void onClick(final View view) {
        if (!this.list.selectAllCheckBox.isChecked()) {
            this.list.selectAllCheckBox.setChecked(true);
            this.list.selectAll();
        } else {
            this.list.selectAllCheckBox.setChecked(false);
            this.list.deselectAll();
        }
        this.list.contactsAdapter.notifyDataSetChanged();
    }
}
