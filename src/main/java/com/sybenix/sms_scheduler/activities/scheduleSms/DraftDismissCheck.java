/*
 * Swipe gate for the draft list that lets every row be swiped, whatever the position.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

class DraftDismissCheck implements OnShouldSwipeCallback{

	final DraftMessagesFragment fragment;
	
	DraftDismissCheck(DraftMessagesFragment frag) {
		fragment = frag;
	}
	
	@Override
	public boolean onShouldSwipe(EnhancedListView enhancedListView, int position) {
		return true;
	}
	
}
