/*
 * Toggles one recents row when its row area is clicked, flipping the check box itself and keeping
 * the shared RecentsFragment.recipients list, SelectContacts.selectedCount and the action bar
 * title in step. Checking builds a new Recipient from the row's contact id and number, looking up
 * the name and number type in the loaded contacts when the row is linked. Unchecking removes the
 * first matching recipient. The row's data is read by position from the adapter fragment's
 * contactIds and numbers lists.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Recipient;

import java.util.HashMap;

class RecentRowClickListener implements View.OnClickListener {

    final RecentRowHolder holder;
    final int position;
    final private RecentsAdapter adapter;

    RecentRowClickListener(RecentsAdapter adapter, RecentRowHolder h, int p) {
        this.adapter=adapter;
        this.holder=h;
        this.position=p;
    }

    @Override
    public void onClick(View v) {
        // The listener sits on the row area, not on the box, so the box still shows its old state
        // here; a set box means the row is being deselected.
        if (holder.checkBox.isChecked()) {

            HashMap<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("From", "Recents");

            holder.checkBox.setChecked(false);
            // Only the first matching recipient is removed; if none matches, the count and the
            // title stay as they are.
            for (int m=0; m<RecentsFragment.recipients.size(); m++)
            {
                if ((long)adapter.fragment.contactIds.get(position) != -1)
                {
                    // Linked rows match on a groupId equal to the contact id and an address equal
                    // to the row's number, the same test RecentsAdapter uses to show the box as
                    // set.
                    if ((long)adapter.fragment.contactIds.get(position) == RecentsFragment.recipients.get(m).groupId && adapter.fragment.numbers.get(position).equals(RecentsFragment.recipients.get(m).address))
                    {
                        RecentsFragment.recipients.remove(m);
                        SelectContacts.selectedCount -= 1;
                        adapter.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                        break;
                    }
                }
                else if ((long)adapter.fragment.contactIds.get(position) == -1)
                {
                    // Unlinked rows match on the recipient's name, since such recipients are built
                    // with the number as their name.
                    if (RecentsFragment.recipients.get(m).name.equals(adapter.fragment.numbers.get(position)))
                    {
                        RecentsFragment.recipients.remove(m);
                        SelectContacts.selectedCount -= 1;
                        adapter.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                        break;
                    }
                }
            }
        } else {
            holder.checkBox.setChecked(true);

            if ((long)adapter.fragment.contactIds.get(position) != -1)
            {
                // If no loaded contact has the row's id, no recipient is added and the count and
                // title are unchanged.
                for (int m=0; m<SmsSchedulerApplicationTrial.contacts.size(); m++)
                {
                    if (SmsSchedulerApplicationTrial.contacts.get(m).id == (long)adapter.fragment.contactIds.get(position))
                    {
                        // The type stays empty when none of the contact's numbers equals the row's
                        // number.
                        String type = "";
                        for (int n=0; n<SmsSchedulerApplicationTrial.contacts.get(m).recipients.size(); n++)
                        {
                            if (SmsSchedulerApplicationTrial.contacts.get(m).recipients.get(n).number.equals(adapter.fragment.numbers.get(position)))
                            {
                                type = SmsSchedulerApplicationTrial.contacts.get(m).recipients.get(n).type;
                                break;
                            }
                        }
                        Recipient recipient = new Recipient(-1, 2, SmsSchedulerApplicationTrial.contacts.get(m).name, SmsSchedulerApplicationTrial.contacts.get(m).id, -1, 0, 0, adapter.fragment.numbers.get(position), type);
                        // Each new recipient starts with one -1 entry in groupIds and one in
                        // groupTypes.
                        recipient.groupIds.add((long) -1);
                        recipient.groupTypes.add(-1);
                        RecentsFragment.recipients.add(recipient);
                        SelectContacts.selectedCount += 1;
                        adapter.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                        break;
                    }
                }
            }
            else
            {
                HashMap<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("From", "Recents");
                fileMap.put("Is Primary Number", "no");

                // The number serves as both the name and the address, which lets the deselect
                // branch find this recipient by name.
                Recipient recipient = new Recipient(-1, 1, adapter.fragment.numbers.get(position), -1, -1, 0, 0, adapter.fragment.numbers.get(position), "");
                recipient.groupIds.add((long) -1);
                recipient.groupTypes.add(-1);
                RecentsFragment.recipients.add(recipient);
                SelectContacts.selectedCount += 1;
                adapter.fragment.getActivity().getActionBar().setTitle(SelectContacts.title + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
            }
        }
    }
}
