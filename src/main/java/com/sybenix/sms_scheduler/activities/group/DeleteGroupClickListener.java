/*
 * Click handler for a row's delete button; it passes the row position it was created with to
 * EditGroup.onEntryClicked.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.View;

class DeleteGroupClickListener implements View.OnClickListener {


	int position;
	final GroupContactsAdapter adapter;

	DeleteGroupClickListener(GroupContactsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.editGroup.onEntryClicked(position);
	}

}
