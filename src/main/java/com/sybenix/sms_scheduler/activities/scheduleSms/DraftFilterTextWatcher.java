/*
 * Reacts to edits in the draft search box. Trimmed empty text reloads every draft and shows the
 * search icon; any other text filters the drafts as a regex and shows the cancel icon.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenix.sms_scheduler.R;

class DraftFilterTextWatcher implements TextWatcher {
	final DraftMessagesFragment fragment;

	DraftFilterTextWatcher(DraftMessagesFragment frag) {
		fragment = frag;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String filter = editable.toString();
		// Whitespace-only input such as "  " trims to empty and counts as no filter.
		filter = filter.trim();
		if ( filter.length() == 0 ) {
			fragment.loadDrafts();
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		}
		else {
			fragment.filterDrafts(filter);
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
		}
		// Both paths refill the same drafts list in place, so the adapter only needs a notify.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
}
