package com.sybenix.sms_scheduler.activities.template;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

/**
 * Every row in the template list may be swiped away.
 */
class AlwaysDismissible implements DismissCallback2 {

	final ManageTemplatesFragment fragment;
	
	AlwaysDismissible(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean canDismiss(EnhancedListView listView, int position) {
        // The position is not checked, so no row is exempt.
        return true;
    }
}
