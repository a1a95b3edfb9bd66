package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.models.LabeledValue;

/**
 * Works like ChildCheckListener2, but is bound to the check box itself. The box has already
 * toggled, so it is only read here, never set.
 */
class ChildToggleListener implements android.view.View.OnClickListener {

    final CheckBox checkBox;
    final int groupPosition;
    final int childPosition;
    final String number;
    final long contactId;
    final LabeledValue phoneNumber;
    final long id;
    private final PhoneGroupsFragment adapter;

    ChildToggleListener(PhoneGroupsFragment fragment, CheckBox cb, int gp, int cp, String n, long contactId, LabeledValue p, long id) {
        this.adapter = fragment;
        this.checkBox = cb;
        this.groupPosition = gp;
        this.childPosition = cp;
        this.number = n;
        this.contactId = contactId;
        this.phoneNumber = p;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        /**
         * Runs after the contact's check box has toggled.
         *
         * If the check box is now set, the contact is checked by invoking
         * <code>checkRecipient</code>; the group is marked as checked once all of
         * its children are checked.
         *
         * If the check box is now cleared, the contact is "unchecked"; the group is
         * marked as unchecked when any of its children is unchecked.
         */
        if (checkBox.isChecked())
        {
            // The stored flag mirrors the box before checkRecipient and the group scan run.
            adapter.childData.get(groupPosition).get(childPosition).put("child_check", true);
            adapter.checkRecipient(groupPosition, childPosition, checkBox, number, contactId, phoneNumber, id, 1);

            boolean allAreChecked = true;
            for (int m = 0; m < adapter.childData.get(groupPosition).size(); m++)
            {
                if (!(boolean) adapter.childData.get(groupPosition).get(m).get("child_check"))
                {
                    allAreChecked = false;
                    break;
                }
            }
            // While any sibling is unchecked, the group flag stays and the list is not refreshed.
            if (!allAreChecked)
                return;

            adapter.groupData.get(groupPosition).put("group_check", true);
        }
        else
        {
            // This child is now false, so the scan below always finds an unchecked child. The
            // group flag is then cleared and the list refreshed.
            adapter.childData.get(groupPosition).get(childPosition).put("child_check", false);
            adapter.uncheckRecipient(groupPosition, childPosition, checkBox, phoneNumber, id, 1);

            boolean anyUnchecked = false;
            for (int m = 0; m < adapter.childData.get(groupPosition).size(); m++)
            {
                if (!(boolean) adapter.childData.get(groupPosition).get(m).get("child_check"))
                {
                    anyUnchecked = true;
                    break;
                }
            }
            if (!anyUnchecked)
                return;

            adapter.groupData.get(groupPosition).put("group_check", false);
        }

        adapter.adapter.notifyDataSetChanged();

    }
}
