/*
 * Resets the history search: empties the filter field, restores its hint, reloads and redraws the
 * messages, and turns the button back into a search icon.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class HistoryClearFilterClickListener implements View.OnClickListener {

	final ManageMessagesHistoryFragment owner;

	HistoryClearFilterClickListener(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Setting empty text also fires FilterTextWatcher, which reloads the list too.
		owner.filterText.setText("");
		owner.filterText.setHint(R.string.search_message);
		owner.reloadMessages();
		// Redraw after reloading, so the adapter shows the reloaded rows.
		owner.historyAdapter.notifyDataSetChanged();
		owner.clearFilterButton.setImageResource(R.drawable.ic_action_search);
	}

}
