/*
 * Click handler bound to one number of one group entry; a click hands both to
 * EditGroup.onNumberClicked, so the activity knows exactly which number was picked.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler.models.LabeledValue;

class DeleteNumberButtonListener implements View.OnClickListener {

	final EditGroup editGroup;
	final LabeledValue number;
	final GroupEntry group;

	DeleteNumberButtonListener(EditGroup editGroup, LabeledValue number, GroupEntry group) {
		this.editGroup = editGroup;
		this.number = number;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		editGroup.onNumberClicked(number, group);
	}
}
