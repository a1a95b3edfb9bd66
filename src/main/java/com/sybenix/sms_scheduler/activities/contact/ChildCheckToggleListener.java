/*
 * Flips one child row's check box from code on each click, then records the new state. Turning it
 * on writes true under "child_check" in the child's map, calls host.f.addRecipient and checks the
 * group once all its children are checked. Turning it off writes false, calls
 * host.f.removeRecipient and unchecks the group. The adapter behind host.f is refreshed only on
 * the paths that reach the end of onClick.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;


class ChildCheckToggleListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // Branches on the state before the flip, so an unchecked box becomes checked; setChecked
        // runs first, so addRecipient and removeRecipient receive the box already in its new
        // state.
        if (!checkBox.isChecked())
        {
            checkBox.setChecked(true);
            host.f.childItems.get(groupPosition).get(childPosition).put("child_check", Boolean.valueOf(true));
            host.f.addRecipient(groupPosition, childPosition, checkBox, number, contactId, contact, rowId, 2);
            // the group is checked only once all of its children are checked
            boolean allChecked = false;
            int i = 0;
            do
            {
                if (i >= host.f.childItems.get(groupPosition).size())
                {
                    allChecked = true;
                    break;
                }
                if (!((Boolean)host.f.childItems.get(groupPosition).get(i).get("child_check")).booleanValue())
                    break;
                i++;
            } while (true);
            // Example: in a group of three children with two already checked, checking the third
            // lets the scan run past index 2 and marks the group; with one child still unchecked
            // the method returns here without a refresh.
            if (!allChecked)
                return;
            host.f.groupData.get(groupPosition).put("group_check", Boolean.valueOf(true));
        } else
        {
            checkBox.setChecked(false);
            host.f.childItems.get(groupPosition).get(childPosition).put("child_check", Boolean.valueOf(false));
            host.f.removeRecipient(groupPosition, childPosition, checkBox, contact, rowId, 2);
            // The just-cleared child makes the scan break at or before its index, which leaves
            // anyUnchecked true and the group unchecked.
            boolean anyUnchecked = true;
            int k = 0;
            do
            {
                if (k >= host.f.childItems.get(groupPosition).size())
                {
                    anyUnchecked = false;
                    break;
                }
                if (!((Boolean)host.f.childItems.get(groupPosition).get(k).get("child_check")).booleanValue())
                    break;
                k++;
            } while (true);
            if (!anyUnchecked)
                return;
            host.f.groupData.get(groupPosition).put("group_check", Boolean.valueOf(false));
        }
        host.f.adapter.notifyDataSetChanged();
    }

    final CheckBox checkBox;
    final int childPosition;
    final long contactId;
    final com.sybenix.sms_scheduler.models.LabeledValue contact;
    final int groupPosition;
    final ContactsExpandableAdapter host;
    final String number;
    final long rowId;

    ChildCheckToggleListener(ContactsExpandableAdapter host, CheckBox checkBox, int groupPosition, int childPosition, String number, long contactId, com.sybenix.sms_scheduler.models.LabeledValue contact, long rowId)
    {
        this.host = host;
        this.checkBox = checkBox;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.number = number;
        this.contactId = contactId;
        this.contact = contact;
        this.rowId = rowId;
    }
}
