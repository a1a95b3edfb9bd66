package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

/**
 * Click handler bound to a group header's check box. The box has already toggled, so it is only
 * read here, never set.
 */
class GroupCheckAllListener implements View.OnClickListener {

    final GroupViewHolder2 holder;
    final int groupPosition;
    final int childPosition;
    private final ContactListAdapter parent;

    GroupCheckAllListener(ContactListAdapter contactListAdapter, GroupViewHolder2 h, int g, int i) {
        this.parent = contactListAdapter;
        this.holder = h;
        this.groupPosition = g;
        this.childPosition = i;
    }

    @Override
    public void onClick(View v) {

        /**
         * Runs after the group's check box has toggled.
         *
         * If the check box is now set, <code>selectChild</code> is invoked and the
         * group is marked as checked once all of its children are checked.
         *
         * If the check box is now cleared, <code>deselectChild</code> is invoked and
         * the group is marked as unchecked when any of its children is unchecked.
         */
        if (holder.checkBox.isChecked())
        {
            parent.fragment.selectChild(groupPosition, childPosition, parent.fragment.childData, parent.fragment.groupData, 1);
            // An empty group leaves allAreChecked true, so the group is marked checked.
            boolean allAreChecked = true;
            for (int m = 0; m < parent.fragment.childData.get(groupPosition).size(); m++)
            {
                // Every child map must hold a Boolean under "child_check". A missing key fails
                // when it is unboxed.
                if (!(boolean) parent.fragment.childData.get(groupPosition).get(m).get("child_check"))
                {
                    allAreChecked = false;
                    break;
                }
            }
            // Returning here also skips notifyDataSetChanged. The list is refreshed only when the
            // group flag is written.
            if (!allAreChecked)
                return;

            parent.fragment.groupData.get(groupPosition).put("group_check", true);
        }
        else
        {
            parent.fragment.deselectChild(groupPosition, childPosition, parent.fragment.childData, parent.fragment.groupData, 1);
            // An empty group leaves anyUnchecked false, so the group flag stays as it was and no
            // refresh happens.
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

        parent.fragment.adapter.notifyDataSetChanged();

    }
}
