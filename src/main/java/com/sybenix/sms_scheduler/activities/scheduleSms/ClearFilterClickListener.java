/*
 * Clears the draft search box on a click, puts back its hint and search icon, and reloads the full
 * draft list into the adapter.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ClearFilterClickListener implements View.OnClickListener {
	final DraftMessagesFragment fragment;

	ClearFilterClickListener(DraftMessagesFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View view) {
		// Setting the text also fires DraftFilterTextWatcher, which reloads for empty text too.
		fragment.filterText.setText("");
		fragment.filterText.setHint(R.string.search_message);
		fragment.loadDrafts();
		fragment.adapter.notifyDataSetChanged();
		fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		
	}
}
