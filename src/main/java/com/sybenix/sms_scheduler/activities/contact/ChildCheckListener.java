/*
 * Reacts to a tap on a contact's primary-number checkbox. It records the child as selected or
 * removed through f, then scans every child of the group in f.childItems to update the group's
 * group_check flag, and redraws the list only when that flag is written.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class ChildCheckListener implements View.OnClickListener {

    final ChildViewHolder holder; final int groupPosition; final int childPosition;
    final ContactsExpandableAdapter adapter;
    ChildCheckListener(ContactsExpandableAdapter adapter, ChildViewHolder holder, int groupPosition, int childPosition) {
        this.adapter = adapter; this.holder = holder; this.groupPosition = groupPosition; this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        // CheckBox toggles itself before onClick runs, so this reads the state just chosen.
        if (holder.checkBox.isChecked()) {
            adapter.f.addChildSelection(groupPosition, childPosition, adapter.f.childItems, adapter.f.groupData, 2);
            boolean isChecked = true;
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                if (!((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    isChecked = false;
                    break;
                }
            }
            // group_check becomes true only if every child of the group is checked; otherwise
            // return skips the redraw.
            if (isChecked) {
                adapter.f.groupData.get(groupPosition).put("group_check", true);
            }
            else return;
        }
        else {
            adapter.f.removeChildSelection(groupPosition, childPosition, adapter.f.childItems, adapter.f.groupData, 2);
            boolean isChecked = false;
            for (int j = 0; j < adapter.f.childItems.get(groupPosition).size(); j++) {
                if (!((Boolean) adapter.f.childItems.get(groupPosition).get(j).get("child_check"))) {
                    isChecked = true;
                    break;
                }
            }
            // Here isChecked means some child is unchecked; only then is group_check cleared and
            // the list redrawn.
            if (isChecked) {
                adapter.f.groupData.get(groupPosition).put("group_check", false);
            }
            else return;
        }
        adapter.f.adapter.notifyDataSetChanged();
    }

}
