package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

class DraftDismissCheck implements DismissCallback2{

	final DraftMessagesFragment fragment;
	
	DraftDismissCheck(DraftMessagesFragment frag) {
		fragment = frag;
	}
	
	/**
	 * Every draft row may be swiped away; no position is refused.
	 */
	@Override
	public boolean canDismiss(EnhancedListView enhancedListView, int position) {
		return true;
	}
	
}
