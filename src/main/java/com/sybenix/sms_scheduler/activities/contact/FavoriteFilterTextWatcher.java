/*
 * Rebuilds the favorites list each time the filter text changes. Non-empty text keeps the favorite
 * contacts whose name, or failing that any of whose numbers, contains the text, ignoring case;
 * empty text restores all favorites. Either way filteredContacts and filteredCount are refilled in
 * place and select-all is cleared. The select-all area and side index are shown only when
 * something matched, and a new adapter is attached.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.utils.SideSelector;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class FavoriteFilterTextWatcher implements TextWatcher {
    final FavoriteContactsFragment fragment;

    FavoriteFilterTextWatcher(FavoriteContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() != 0) {
            // strip some regex metacharacters before using the text as a pattern
            String str = editable.toString().replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-", "");
            // Text made only of stripped characters, such as "(-)", leaves the list and icon as
            // they were.
            if (str.length() < 1) {
                return;
            }
            // The list is cleared and refilled in place; it is the same object the fragment's
            // select-all methods walk.
            fragment.filteredContacts.clear();
            fragment.filteredCount=0;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
                    Pattern pattern;
                    try {
                        // Flag 2 is Pattern.CASE_INSENSITIVE. The text is quoted, so any other
                        // metacharacter, such as ? or \, is matched as itself.
                        pattern = Pattern.compile(Pattern.quote(str), 2);
                        // A contact is added at most once: the name test runs first, and the
                        // number scan stops at its first match. filteredCount then grows by all of
                        // the contact's numbers, for example 3 for a contact with three, not just
                        // by the matching one.
                        if (pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).name).find()) {
                            fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                            fragment.filteredCount += SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
                        } else {
                            for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.get(i).recipients.size(); j++) {
                                if (pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number).find()) {
                                    fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                                    fragment.filteredCount += SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
                                    break;
                                }
                            }

                        }
                    } catch (PatternSyntaxException e) {
                        // A syntax error ends the whole scan and keeps the contacts matched so
                        // far.
                        break;
                    }
                }
            }

            // The search icon becomes a cancel icon while a filter is active.
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
        } else {
            fragment.filteredContacts.clear();
            fragment.filteredCount=0;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
                    fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                    fragment.filteredCount += SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
                }
            }
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
        }

        // Select-all starts unticked for the new list; addRecipient ticks it only after a further
        // pick makes the count reach filteredCount.
        fragment.selectAllCheck.setChecked(false);

        if (fragment.filteredContacts.size() == 0) {
            fragment.selectAllSpace.setVisibility(RelativeLayout.GONE);
            fragment.sideSelector.setVisibility(SideSelector.GONE);
        } else {
            fragment.selectAllSpace.setVisibility(RelativeLayout.VISIBLE);
            fragment.sideSelector.setVisibility(SideSelector.VISIBLE);
        }
        // A new adapter is needed because sections are computed only in the adapter's constructor;
        // the side selector is then pointed at the list again.
        fragment.contactsAdapter = new FavoriteContactsAdapter(fragment, fragment.getActivity(), fragment.filteredContacts);
        fragment.favoritesList.setAdapter(fragment.contactsAdapter);

        fragment.sideSelector.setListView(fragment.favoritesList);
        fragment.contactsAdapter.notifyDataSetChanged();

    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }
}
