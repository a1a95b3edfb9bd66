/*
 * Click handler for the search button that empties the filter field, restores its hint, reloads
 * the full template list and resets the button icon to search.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class ClearSearchListener implements View.OnClickListener {
	
	final ManageTemplatesFragment fragment;
	
	ClearSearchListener(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		fragment.filterText.setText("");
		fragment.filterText.setHint(R.string.search_template);
		fragment.refreshTemplates();
        fragment.listAdapter.notifyDataSetChanged();
        fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
	}   
}
