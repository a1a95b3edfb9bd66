/*
 * Handles a click on a group's check box by copying its new state into the group's group_check
 * entry, then selecting or deselecting each per-number child in childData through the fragment
 * with group type 1. The box has already toggled when onClick runs, so isChecked gives the state
 * the user just chose. Afterwards the fragment's adapter is told to redraw so the child boxes show
 * the change.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import java.util.HashMap;

class GroupCheckListener2 implements View.OnClickListener 
{
    
    final ChildViewHolder2 holder;
    final int groupPosition;
    final ContactListAdapter adapter;
    
    GroupCheckListener2(ContactListAdapter adapter, ChildViewHolder2 holder, int groupPosition)
    {

        this.holder = holder;
        this.groupPosition = groupPosition;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        boolean flag = holder.checkBox.isChecked();
        if (flag) 
        {
            HashMap hmap = adapter.fragment.groupData.get(groupPosition);
            hmap.put("group_check", true);
            for (int i=0;i<adapter.fragment.childData.get(groupPosition).size();i++)
            {
                // Already-checked entries are skipped, because selectChild would otherwise append
                // this group's id to the same recipient a second time.
                if ((Boolean) adapter.fragment.childData.get(groupPosition).get(i).get("child_check")==false)
                {
                    adapter.fragment.selectChild(groupPosition, i, adapter.fragment.childData, adapter.fragment.groupData, 1);
                }
            }
            
        }
        else
        {

            HashMap hmap = adapter.fragment.groupData.get(groupPosition);
            hmap.put("group_check", false);
            for (int i=0;i<adapter.fragment.childData.get(groupPosition).size();i++)
            {
                // Only checked entries are passed on, mirroring the select branch above.
                if ((Boolean) adapter.fragment.childData.get(groupPosition).get(i).get("child_check")==true)
                {
                    adapter.fragment.deselectChild(groupPosition, i, adapter.fragment.childData, adapter.fragment.groupData,1);
                }
            }
        
        }
                
        adapter.fragment.adapter.notifyDataSetChanged();
        
    }

}
