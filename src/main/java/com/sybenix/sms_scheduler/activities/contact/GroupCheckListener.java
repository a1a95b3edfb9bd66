/*
 * Applies a tap on a group's header checkbox to all of its children, setting group_check to match
 * and redrawing the list afterwards.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class GroupCheckListener implements View.OnClickListener {

    final ContactsExpandableAdapter adapter;
    final GroupViewHolder holder; final int groupPosition;
    GroupCheckListener(ContactsExpandableAdapter adapter, GroupViewHolder holder, int groupPosition) {
        this.adapter = adapter; this.holder = holder; this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        // The box has already toggled, so checked means select the whole group.
        if (holder.headerCheckBox.isChecked()) {
            adapter.f.groupData.get(groupPosition).put("group_check", true);
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                // Only unchecked children are added, so children already selected are not passed
                // to addChildSelection again.
                if (!((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    adapter.f.addChildSelection(groupPosition, j, adapter.f.childItems, adapter.f.groupData, 2);
                }
            }
        }
        else {
            adapter.f.groupData.get(groupPosition).put("group_check", false);
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                // Likewise only checked children are removed; unlike the child listeners, this
                // path always redraws.
                if (((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    adapter.f.removeChildSelection(groupPosition, j, adapter.f.childItems, adapter.f.groupData, 2);
                }
            }
        }
        adapter.f.adapter.notifyDataSetChanged();
    }


}
