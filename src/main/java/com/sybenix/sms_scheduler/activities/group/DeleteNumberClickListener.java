/*
 * Click handler tied to a single number and the group entry that owns it; each click forwards that
 * pair unchanged to EditGroup.onNumberClicked.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler.models.LabeledValue;

class DeleteNumberClickListener implements View.OnClickListener {

	final EditGroup editGroup;
	final LabeledValue number;
	final GroupEntry group;

	DeleteNumberClickListener(EditGroup editGroup, LabeledValue number, GroupEntry group) {
		this.editGroup = editGroup;
		this.number = number;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		editGroup.onNumberClicked(number, group);
	}
}
