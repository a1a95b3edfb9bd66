/*
 * Live search for the template list: after each edit the trimmed query either reloads every
 * template, when empty, or filters them by the text. The button icon switches between search and
 * cancel to match, and the adapter is told to redraw in both cases.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.sybenix.sms_scheduler.R;

class SearchTextWatcher implements TextWatcher {
	
	final ManageTemplatesFragment fragment;
	
	SearchTextWatcher(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable query) {
		// Trimming means a query of only spaces counts as empty.
		String text = query.toString().trim();
		ImageView button;
		int icon;
		if (text.length() == 0) {
			fragment.refreshTemplates();
			button = fragment.clearFilterButton;
			icon = R.drawable.ic_action_search;
		}
		else {
			fragment.filterTemplates(text);
			button = fragment.clearFilterButton;
			icon = R.drawable.ic_action_cancel;
		}
		button.setImageResource(icon);
        fragment.listAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence query, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence query, int arg1, int arg2,
			int arg3) {
	}
}
