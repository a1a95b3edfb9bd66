/*
 * Forwards a view click to the owner's handleAction, passing the target and data fields the owner
 * holds at click time.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class ClickActionListener implements View.OnClickListener {

	final ScheduleSmsActivity owner;

	ClickActionListener(ScheduleSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.handleAction(owner.actionTarget, owner.actionData);
	}
}
