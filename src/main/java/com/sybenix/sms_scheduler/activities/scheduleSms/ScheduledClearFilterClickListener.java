/*
 * Handles the clear-filter button: it empties the filter box, restores the search hint, rebuilds
 * the full scheduled list, refreshes the adapter and switches the button back to the search icon.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ScheduledClearFilterClickListener implements View.OnClickListener {
    final ScheduledMessagesFragment fragment;

    ScheduledClearFilterClickListener(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // setText also runs the fragment's text watcher, which sees empty text.
        fragment.filterText.setText("");
        fragment.filterText.setHint(R.string.search_message);
        fragment.reloadList();
        fragment.adapter.notifyDataSetChanged();
        fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
    }
}
