package com.sybenix.sms_scheduler.activities.group;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

/**
 * Allows swiping on every row: canDismiss returns true for any position.
 */
class SwipeEnabledListener implements DismissCallback2 {

	final ManageGroupsFragment fragment;

	SwipeEnabledListener(ManageGroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canDismiss(EnhancedListView listView, int position) {
		return true;
	}
}
