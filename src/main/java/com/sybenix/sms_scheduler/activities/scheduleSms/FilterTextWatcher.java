/*
 * Keeps the history list in step with the filter box. After each edit, the trimmed text either
 * reloads the full list or is applied as a regex filter. The button icon switches between search
 * and cancel, and the adapter is redrawn.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenix.sms_scheduler.R;

class FilterTextWatcher implements TextWatcher {

	final ManageMessagesHistoryFragment owner;

	FilterTextWatcher(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString().trim();
		// Whitespace-only input counts as empty, so "  " shows every message and the search icon.
		if (query.length() == 0) {
			owner.reloadMessages();
			owner.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		} else {
			owner.filterMessages(query);
			owner.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
		}
		// Both branches rebuild sentMessages, so the adapter is notified once for either case.
		owner.historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
