package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler.models.LabeledValue;

/**
 * Click handler for a child row whose check box has not toggled yet. The box and the stored
 * "child_check" flag are flipped together.
 */
class ChildCheckListener2 implements android.view.View.OnClickListener {

    private final PhoneGroupsFragment adapter;
    final CheckBox checkBox;
    final int groupPosition;
    final int childPosition;
    final String number;
    final long contactId;
    final LabeledValue phoneNumber;
    final long id;

    ChildCheckListener2(PhoneGroupsFragment fragment, CheckBox cb, int gp, int cp, String n, long contactId, LabeledValue p, long id) {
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
         * On clicking a contact inside a group list, the effect is computed
         * depending on whether or not the check box for that contact is set.
         *
         * If the checkbox is not set, the check box is set and the contact is checked
         * by invoking <code>checkRecipient</code>; the group is marked as checked once
         * all of its children are checked.
         *
         * If the check box is set, the check box is reset and the contact is "unchecked";
         * the group is marked as unchecked when any of its children is unchecked.
         */
        if (!checkBox.isChecked())
        {
            checkBox.setChecked(true);
            // The flag is written before checkRecipient and before the scan below, so this child
            // already counts as checked when the group state is decided.
            adapter.childData.get(groupPosition).get(childPosition).put("child_check", true);
            adapter.checkRecipient(groupPosition, childPosition, checkBox, number, contactId, phoneNumber, id, 1);

            // The group flag becomes true only when every child, including the one just set, is
            // checked.
            boolean allAreChecked = true;
            for (int m = 0; m < adapter.childData.get(groupPosition).size(); m++)
            {
                if (!(boolean) adapter.childData.get(groupPosition).get(m).get("child_check"))
                {
                    allAreChecked = false;
                    break;
                }
            }
            // Returning here skips notifyDataSetChanged, so the list is not refreshed while any
            // sibling is unchecked.
            if (!allAreChecked)
                return;

            adapter.groupData.get(groupPosition).put("group_check", true);
        }
        else
        {
            checkBox.setChecked(false);
            // This child is now false, so the scan below always finds an unchecked child. On this
            // path the group flag is always cleared and the list refreshed.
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
