/*
 * Swipe permission callback for the groups list: it returns true for every position, so any row
 * can be swiped away.
 */
package com.sybenix.sms_scheduler.activities.group;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

class SwipeEnabledListener implements OnShouldSwipeCallback {

	final ManageGroupsFragment fragment;

	SwipeEnabledListener(ManageGroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onShouldSwipe(EnhancedListView listView, int position) {
		return true;
	}
}
