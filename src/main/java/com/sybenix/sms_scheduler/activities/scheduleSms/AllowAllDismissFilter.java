/*
 * Decides which rows of the scheduled list may be swiped: onShouldSwipe returns true for every
 * list view and position, so any row can be swiped to delete.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

class AllowAllDismissFilter implements OnShouldSwipeCallback {
    final ScheduledMessagesFragment fragment;

    AllowAllDismissFilter(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        return true;
    }
}
