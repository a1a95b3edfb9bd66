package com.sybenix.sms_scheduler.activities.contact;

import android.text.Editable;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This runs after every edit and refilters the shared contacts into list.filteredContacts, then
 * rebinds the list.
 */
class SearchTextWatcher implements android.text.TextWatcher {

    final ContactsList list;
    SearchTextWatcher(ContactsList list) {
        this.list = list;
    }
    @Override
    public void afterTextChanged(Editable arg0) {
        if (arg0.toString().length() != 0) {
            String text1 = arg0.toString();
            // Strips . + * ( ) { } [ ] - so typed phone punctuation is not read as regex. For
            // example, "+1 (555)" becomes "1 555". Other metacharacters are kept, and quoted
            // below so they match themselves.
            String text2 = arg0.toString()
                    .replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-", "");
            // If the input holds only stripped characters, this returns early and leaves the
            // previous results and icon as they were.
            if (text2.length()<1) return;

            list.numbersCount = 0;
            list.filteredContacts.clear();
            DebugLog.log("ULKA.......ContactsList.......inside...addTextChangedListener...text1=" + text1
                    + ".........text2=" + text2);
            // Match the search string against the contact name, then against each of its numbers
            // ------------------------------------------------------------
            boolean match;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                try {
                    // The same text is compiled for every contact, quoted, so it is matched as
                    // plain text.
                    Pattern pattern = Pattern.compile(Pattern.quote(text2), Pattern.CASE_INSENSITIVE);
                    match = pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).name).find();
                    if (!match) {
                        for (int j=0; j<SmsSchedulerApplicationTrial.contacts.get(i).recipients.size(); j++) {
                            if (pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).recipients.get(j).number).find()) {
                                match = true;
                                break;
                            }
                        }
                    }
                    if (match) {
                        list.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                        // numbersCount sums the numbers of the matched contacts; two matches with
                        // 2 and 3 numbers give 5.
                        list.numbersCount = list.numbersCount + SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
                    }
                } catch (PatternSyntaxException e) {
                    break;
                }
            }
            // Display searched items in the case when the search field is non empty
            // -------------------------------------------------------------
            list.searchIcon.setImageResource(R.drawable.ic_action_cancel); // when search mode activated
            // -------------------------------------------------------------
        } else {
            // Display all items in the case when the search field is empty
            // -------------------------------------------------------------
            list.filteredContacts.clear();
            list.numbersCount = 0;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                list.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                list.numbersCount = list.numbersCount + SmsSchedulerApplicationTrial.contacts.get(i).recipients.size();
            }
            list.searchIcon.setImageResource(R.drawable.ic_action_search); // when search mode deactivated
        }
        // -------------------------------------------------------------
        list.selectAllCheckBox.setChecked(false);
        // ---------------------------------------
        if (list.filteredContacts.size() == 0) {
            list.listHeader.setVisibility(View.GONE);
            list.sideSelector.setVisibility(View.GONE);
        }
        else {
            list.listHeader.setVisibility(View.VISIBLE);
            list.sideSelector.setVisibility(View.VISIBLE);
        }
        // ---------------------------------------
        list.contactsAdapter = new ContactsAdapter2(list, list, list.filteredContacts);
        list.contactsListView.setAdapter(list.contactsAdapter);
        list.sideSelector.setListView(list.contactsListView);
        list.contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
