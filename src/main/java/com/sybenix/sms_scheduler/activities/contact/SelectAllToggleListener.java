/*
 * Listener on the select-all checkbox itself, which has already toggled, so its new state chooses
 * selectAll or deselectAll before the list is redrawn.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class SelectAllToggleListener implements View.OnClickListener {

    final ContactsList list;

    SelectAllToggleListener(final ContactsList list) {
        this.list = list;
    }

    @Override
    public void onClick(final View view) {
        if (this.list.selectAllCheckBox.isChecked()) {
            this.list.selectAll();
        } else {
            this.list.deselectAll();
        }
        this.list.contactsAdapter.notifyDataSetChanged();
    }
}
