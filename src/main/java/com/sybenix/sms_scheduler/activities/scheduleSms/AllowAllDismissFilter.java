package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

/**
 * Every row may be swiped away, and position is ignored.
 */
class AllowAllDismissFilter implements DismissCallback2 {
    final ScheduledMessagesFragment fragment;

    AllowAllDismissFilter(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public boolean canDismiss(EnhancedListView listView, int position) {
        return true;
    }
}
