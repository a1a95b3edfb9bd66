/*
 * Handles a tap on the check area of a contact row rather than on its checkbox. It flips the
 * checkbox itself, records the selection change through f, and keeps the group's group_check flag
 * in step with its children, redrawing the list only when that flag is written.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class ChildRowClickListener implements View.OnClickListener {

    final ChildViewHolder holder; final int groupPosition; final int childPosition;
    final ContactsExpandableAdapter adapter;
    ChildRowClickListener(ContactsExpandableAdapter adapter, ChildViewHolder holder, int groupPosition, int childPosition) {
        this.adapter = adapter; this.holder = holder; this.groupPosition = groupPosition; this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        // A tap outside the CheckBox does not toggle it, so the current state is read first and
        // the box is set by hand.
        if (!holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(true);
            adapter.f.addChildSelection(groupPosition, childPosition, adapter.f.childItems, adapter.f.groupData, 2);
            boolean isChecked = true;
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                if (!((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    isChecked = false;
                    break;
                }
            }
            // Example: in a group of three children with two already checked, checking the third
            // makes all three checked, so group_check turns true.
            if (isChecked) {
                adapter.f.groupData.get(groupPosition).put("group_check", true);
            }
            else return;
        }
        else {
            holder.checkBox.setChecked(false);
            adapter.f.removeChildSelection(groupPosition, childPosition, adapter.f.childItems, adapter.f.groupData, 2);
            boolean isChecked = false;
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                if (!((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    isChecked = true;
                    break;
                }
            }
            if (isChecked) {
                adapter.f.groupData.get(groupPosition).put("group_check", false);
            }
            else return;
        }
        adapter.f.adapter.notifyDataSetChanged();
    }

}
