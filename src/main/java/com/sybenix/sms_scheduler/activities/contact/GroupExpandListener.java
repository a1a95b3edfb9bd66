/*
 * Expands or collapses one group of the list when its header row is tapped.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class GroupExpandListener implements View.OnClickListener {

    final ContactsExpandableAdapter adapter;
    final boolean isExpanded; final int groupPosition;
    GroupExpandListener(ContactsExpandableAdapter adapter, boolean isExpanded, int groupPosition) {
        this.adapter = adapter; this.isExpanded = isExpanded; this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // isExpanded is the state captured when the header was bound, and it alone picks collapse
        // or expand.
        if (isExpanded) {
            adapter.f.privateList.collapseGroup(groupPosition);
        }
        else {
            adapter.f.privateList.expandGroup(groupPosition);
        }
    }

}
