/*
 * Re-filters the scheduled list after each edit of the filter box; only afterTextChanged does any
 * work. Text that is empty after trimming reloads every message and shows the search icon. Any
 * other text filters by that text and shows the cancel icon, which turns the button into the clear
 * control.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenix.sms_scheduler.R;

class ScheduledFilterTextWatcher implements TextWatcher {
    final ScheduledMessagesFragment fragment;

    ScheduledFilterTextWatcher(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes "  " count as empty and makes " ann " filter by "ann".
        String filterString = s.toString().trim();
        if (filterString.length() == 0) {
            fragment.reloadList();
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
        } else {
            fragment.filterList(filterString);
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
        }
        // Both branches replace the contents of smsList, so the adapter is notified in either
        // case.
        fragment.adapter.notifyDataSetChanged();
    }
}
