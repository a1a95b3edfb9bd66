/*
 * Swipe callback for an EnhancedListView that allows a swipe on every row, whatever list or
 * position is passed in.
 */
package com.sybenix.sms_scheduler.activities.template;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

class AlwaysDismissible implements OnShouldSwipeCallback {

	final ManageTemplatesFragment fragment;
	
	AlwaysDismissible(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        return true;
    }
}
