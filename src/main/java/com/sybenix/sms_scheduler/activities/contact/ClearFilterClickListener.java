/*
 * Resets the contact search to list every contact again. It empties the filter box and refills
 * filteredGroups from SmsSchedulerApplicationTrial.contacts, with filteredCount set to their total
 * number count. It unchecks select-all, hides the select-all space and side selector when there
 * are no contacts, and installs a fresh ContactsAdapter under the search icon.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

class ClearFilterClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        // setText("") also fires the FilterTextWatcher added in onActivityCreated, and its
        // empty-text branch does the same rebuild before the steps below repeat it.
        fragment.filterText.setText("");
        fragment.filterText.setHint(fragment.getString(R.string.search_contact));
        fragment.filteredGroups.clear();
        fragment.filteredCount = 0;
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++)
        {
            fragment.filteredGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
            fragment.filteredCount = fragment.filteredCount + SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
        }

        fragment.selectAllCheck.setChecked(false);
        if (fragment.filteredGroups.size() == 0)
            fragment.selectAllSpace.setVisibility(View.GONE);
        else
            fragment.selectAllSpace.setVisibility(View.VISIBLE);
        if (fragment.filteredGroups.size() == 0)
            fragment.sideSelector.setVisibility(View.GONE);
        else
            fragment.sideSelector.setVisibility(View.VISIBLE);
        fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
        // A new adapter over the rebuilt list replaces the old one, and the side selector is
        // pointed at the list again after the swap.
        fragment.adapter = new ContactsAdapter(fragment, fragment.getActivity(), fragment.filteredGroups);
        fragment.contactsList.setAdapter(fragment.adapter);
        fragment.sideSelector.setListView(fragment.contactsList);
        fragment.adapter.notifyDataSetChanged();
    }

    final NativeContactsFragment fragment;

    ClearFilterClickListener(NativeContactsFragment fragment)
    {
        this.fragment = fragment;
    }
}
