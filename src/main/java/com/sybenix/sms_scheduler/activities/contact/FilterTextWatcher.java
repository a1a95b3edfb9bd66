/*
 * Filters the contacts list as the user types, using only the settled text in afterTextChanged.
 * Non-empty text has a few symbols stripped and is then matched case-insensitively, as plain text,
 * against each contact's name and then its numbers. Matching contacts fill filteredGroups, and
 * filteredCount sums their numbers; empty text restores every contact. Either way select-all is
 * unchecked, the select-all space and side selector show only when something is listed, and a new
 * ContactsAdapter goes on the list.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class FilterTextWatcher
    implements TextWatcher
{

    FilterTextWatcher(NativeContactsFragment fragment)
    {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable)
    {
        if (editable.toString().length() != 0)
        {
            // Strips the characters . + * ( ) { } [ ] and -, so "555-12" searches "55512".
            // Other metacharacters such as ? or ^ are quoted below and matched as themselves.
            String filter = editable.toString().replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-", "");
            // Text made only of stripped symbols, such as "+", returns here and leaves the
            // previous results, icon and adapter in place.
            if (filter.length() < 1)
                return;
            fragment.filteredGroups.clear();
            fragment.filteredCount = 0;
            int i = 0;
            // The index advances only inside the try; a PatternSyntaxException breaks out and
            // keeps the contacts matched before it.
            while (i < SmsSchedulerApplicationTrial.contacts.size())
            {
                try
                {
                    // Flag 2 is Pattern.CASE_INSENSITIVE. The text is quoted, so it is matched
                    // as plain text.
                    Pattern pattern = Pattern.compile(Pattern.quote(filter), 2);
                    // a contact matches by its name or by any of its numbers
                    boolean matched = false;
                    // The name is tried first, so a contact is added once even when its name and
                    // several of its numbers all match.
                    if (pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).name).find())
                    {
                        matched = true;
                    } else
                    {
                        for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.get(i).recipients.size(); j++)
                            if (pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number).find())
                            {
                                matched = true;
                                break;
                            }
                    }
                    if (matched)
                    {
                        fragment.filteredGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
                        // Adds all numbers of a matching contact, not just the ones that matched:
                        // a contact with 3 numbers that matched by name adds 3.
                        fragment.filteredCount = fragment.filteredCount + SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
                    }
                    i++;
                }
                catch (PatternSyntaxException e)
                {
                    break;
                }
            }
            // The cancel icon marks an active filter; the empty-text branch puts the search icon
            // back.
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
        } else
        {
            fragment.filteredGroups.clear();
            fragment.filteredCount = 0;
            for (int k = 0; k < SmsSchedulerApplicationTrial.contacts.size(); k++)
            {
                fragment.filteredGroups.add(SmsSchedulerApplicationTrial.contacts.get(k));
                fragment.filteredCount = fragment.filteredCount + SmsSchedulerApplicationTrial.contacts.get(k).recipients.size();
            }
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
        }
        // Unchecked on every change, because the filtered set that select-all covers has changed.
        fragment.selectAllCheck.setChecked(false);
        if (fragment.filteredGroups.size() == 0)
        {
            fragment.selectAllSpace.setVisibility(View.GONE);
            fragment.sideSelector.setVisibility(View.GONE);
        } else
        {
            fragment.selectAllSpace.setVisibility(View.VISIBLE);
            fragment.sideSelector.setVisibility(View.VISIBLE);
        }
        fragment.adapter = new ContactsAdapter(fragment, fragment.getActivity(), fragment.filteredGroups);
        fragment.contactsList.setAdapter(fragment.adapter);
        fragment.sideSelector.setListView(fragment.contactsList);
        fragment.adapter.notifyDataSetChanged();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final NativeContactsFragment fragment;
}
