package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

/**
 * Allows every row to be swiped; position is never checked.
 */
class CanDismissCallback implements DismissCallback2 {

	final ManageMessagesHistoryFragment owner;

	CanDismissCallback(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean canDismiss(EnhancedListView listView, int position) {
		return true;
	}

}
