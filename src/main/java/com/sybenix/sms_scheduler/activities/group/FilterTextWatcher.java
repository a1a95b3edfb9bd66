/*
 * Filters the owning fragment's group list as the user types, switching the clear-filter button's
 * icon between search and cancel and notifying the adapter after every edit.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.sybenix.sms_scheduler.R;

class FilterTextWatcher implements TextWatcher {

    final ManageGroupsFragment owner;

    FilterTextWatcher( ManageGroupsFragment owner ) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged( Editable s ) {
        // Trimming makes input of only spaces, such as "   ", count as empty, so the full list
        // comes back.
        String input = s.toString().trim();

        if (input.length() == 0) {
            owner.refreshGroupList();
            owner.clearFilterButton.setImageResource( R.drawable.ic_action_search );
        } else {
            owner.filterGroups(input);
            owner.clearFilterButton.setImageResource( R.drawable.ic_action_cancel );
        }

        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }
}
