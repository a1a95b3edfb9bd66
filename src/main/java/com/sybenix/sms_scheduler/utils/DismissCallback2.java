package com.sybenix.sms_scheduler.utils;

/**
 * Asked by EnhancedListView before a swipe on the row at position starts.
 */
public interface DismissCallback2
{
	boolean canDismiss(EnhancedListView listView, int position);
}
