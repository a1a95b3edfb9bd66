package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

/**
 * Click handler for the group header row. Here the check box has not toggled, so it is flipped in
 * code before the selection changes.
 */
class GroupToggleListener implements View.OnClickListener {

    final ContactListAdapter parent;
    final GroupViewHolder2 holder;
    final int groupPosition;
    final int childPosition;

    GroupToggleListener(ContactListAdapter contactListAdapter, GroupViewHolder2 h, int g, int i) {
        this.parent = contactListAdapter;
        this.holder = h;
        this.groupPosition = g;
        this.childPosition = i;
    }

    @Override
    public void onClick(View v) {

        /**
         * On clicking the header for a group, the effect depends on whether the check box
         * is set.
         *
         * If the checkbox is set, it is cleared and <code>deselectChild</code> is invoked;
         * the group is marked as unchecked when any of its children is unchecked.
         *
         * If the check box is not set, it is set and <code>selectChild</code> is invoked;
         * the group is marked as checked once all of its children are checked.
         */
        if (holder.checkBox.isChecked())
        {
            // The box is cleared before deselectChild, so the view shows the new state even when
            // the method returns early without a refresh.
            holder.checkBox.setChecked(false);
            parent.fragment.deselectChild(groupPosition, childPosition, parent.fragment.childData, parent.fragment.groupData, 1);
            // An empty group leaves anyUnchecked false, so the flag is untouched and the list is
            // not refreshed.
            boolean anyUnchecked = false;
            for (int m = 0; m < parent.fragment.childData.get(groupPosition).size(); m++)
            {
                if (!(boolean) parent.fragment.childData.get(groupPosition).get(m).get("child_check"))
                {
                    anyUnchecked = true;
                    break;
                }
            }
            if (!anyUnchecked)
                return;

            parent.fragment.groupData.get(groupPosition).put("group_check", false);
        }
        else
        {
            holder.checkBox.setChecked(true);
            parent.fragment.selectChild(groupPosition, childPosition, parent.fragment.childData, parent.fragment.groupData, 1);
            // An empty group leaves allAreChecked true, so the group becomes checked.
            boolean allAreChecked = true;
            for (int m = 0; m < parent.fragment.childData.get(groupPosition).size(); m++)
            {
                if (!(boolean) parent.fragment.childData.get(groupPosition).get(m).get("child_check"))
                {
                    allAreChecked = false;
                    break;
                }
            }
            // While any child is still unchecked, the group flag and the list are left as they
            // are.
            if (!allAreChecked)
                return;

            parent.fragment.groupData.get(groupPosition).put("group_check", true);
        }

        parent.fragment.adapter.notifyDataSetChanged();

    }
}
