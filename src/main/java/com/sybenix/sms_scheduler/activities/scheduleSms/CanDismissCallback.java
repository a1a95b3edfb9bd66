/*
 * Allows swipe-to-dismiss on every row of the history list, because onShouldSwipe answers true for
 * any position the list asks about.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

class CanDismissCallback implements OnShouldSwipeCallback {

	final ManageMessagesHistoryFragment owner;

	CanDismissCallback(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onShouldSwipe(EnhancedListView listView, int position) {
		return true;
	}

}
