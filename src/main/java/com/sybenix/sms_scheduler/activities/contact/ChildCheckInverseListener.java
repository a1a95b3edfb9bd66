/*
 * Keeps one child row's checked state in step with the recipient list after its check box is
 * clicked, reading the state the box already holds. Checking writes true under "child_check" in
 * the child's map, calls host.f.addRecipient and marks the group checked. Unchecking writes false,
 * calls host.f.removeRecipient and marks the group unchecked. The list is refreshed through
 * host.f.adapter only on the paths that reach the end of onClick.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;
import android.widget.CheckBox;


class ChildCheckInverseListener
    implements android.view.View.OnClickListener
{

    /**
     * A CheckBox flips its own state before its click listener runs, so isChecked here is already
     * the new state.
     */
    public void onClick(View view)
    {
        if (checkBox.isChecked())
        {
            host.f.childItems.get(groupPosition).get(childPosition).put("child_check", Boolean.valueOf(true));
            host.f.addRecipient(groupPosition, childPosition, checkBox, number, contactId, contact, rowId, 2);
            // the group is checked only once all of its children are checked
            boolean allChecked = false;
            int j = 0;
            do
            {
                if (j >= host.f.childItems.get(groupPosition).size())
                {
                    allChecked = true;
                    break;
                }
                if (!((Boolean)host.f.childItems.get(groupPosition).get(j).get("child_check")).booleanValue())
                    break;
                j++;
            } while (true);
            // Returns before the adapter refresh while any child is still unchecked, so only the
            // click that completes a group refreshes the list here.
            if (!allChecked)
                return;
            host.f.groupData.get(groupPosition).put("group_check", Boolean.valueOf(true));
        } else
        {
            host.f.childItems.get(groupPosition).get(childPosition).put("child_check", Boolean.valueOf(false));
            host.f.removeRecipient(groupPosition, childPosition, checkBox, contact, rowId, 2);
            // Scans for the first unchecked child; this child was just set to false, so the scan
            // stops at or before its index.
            boolean anyUnchecked = true;
            int i = 0;
            do
            {
                if (i >= host.f.childItems.get(groupPosition).size())
                {
                    anyUnchecked = false;
                    break;
                }
                if (!((Boolean)host.f.childItems.get(groupPosition).get(i).get("child_check")).booleanValue())
                    break;
                i++;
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

    ChildCheckInverseListener(ContactsExpandableAdapter host, CheckBox checkBox, int groupPosition, int childPosition, String number, long contactId, com.sybenix.sms_scheduler.models.LabeledValue contact, long rowId)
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
