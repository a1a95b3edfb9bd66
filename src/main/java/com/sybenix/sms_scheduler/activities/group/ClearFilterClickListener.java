package com.sybenix.sms_scheduler.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ClearFilterClickListener implements View.OnClickListener {

    final ManageGroupsFragment owner;

    ClearFilterClickListener( ManageGroupsFragment owner ) {
        this.owner = owner;
    }

    /**
     * Clears the filter text, resets the hint, reloads the whole group list, redraws it and shows
     * the search icon again.
     */
    @Override
    public void onClick( View v ) {
        // if list is filtered then remove the filter string from filter EditText
        owner.filterText.setText("");
        owner.filterText.setHint(R.string.search_group);
        // refresh group list and restore the search icon
        owner.refreshGroupList();
        owner.adapter.notifyDataSetChanged();
        owner.clearFilterButton.setImageResource( R.drawable.ic_action_search );
    }

}
