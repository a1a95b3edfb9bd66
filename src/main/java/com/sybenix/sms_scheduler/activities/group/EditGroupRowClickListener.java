/*
 * Click handler for a row's main contact area; it reports the row position captured at bind time
 * to EditGroup.onEntryClicked.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.View;

class EditGroupRowClickListener implements View.OnClickListener {


	int position;
	final GroupContactsAdapter adapter;

	EditGroupRowClickListener(GroupContactsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.editGroup.onEntryClicked(position);
	}

}
