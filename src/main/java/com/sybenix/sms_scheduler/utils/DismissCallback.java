package com.sybenix.sms_scheduler.utils;

/**
 * Called by EnhancedListView after a row has been swiped out. It removes the item at position from
 * the adapter's data and returns the action that can undo or commit that removal.
 */
public interface DismissCallback
{
	UndoAction onDismiss(EnhancedListView listView, int position);
}
