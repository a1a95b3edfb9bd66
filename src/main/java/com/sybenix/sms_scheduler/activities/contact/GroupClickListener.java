/*
 * Expands or collapses one group of the fragment's list when its row is clicked, choosing the
 * action from the expanded state captured when the row was bound.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class GroupClickListener implements View.OnClickListener 
{
    final boolean expanded;
    final int groupPosition;
    final ContactListAdapter adapter;
    
    GroupClickListener(ContactListAdapter adapter, boolean expanded, int groupPosition)
    {

        this.expanded = expanded;
        this.groupPosition = groupPosition;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        if (expanded) 
        {
        	adapter.fragment.groupList.collapseGroup(groupPosition);
        }
        else
        {
        	adapter.fragment.groupList.expandGroup(groupPosition);
        }
        
    }

}
