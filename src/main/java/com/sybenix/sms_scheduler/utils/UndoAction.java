package com.sybenix.sms_scheduler.utils;

/**
 * One dismissal made by an EnhancedListView swipe, waiting in its undo popup: undo puts the item
 * back, commit makes the delete final. The list calls exactly one of the two for each action.
 */
public abstract class UndoAction
{
	public abstract void undo();

	/** The popup's text for this dismissal, e.g. "Deleted 'Anna'". */
	public abstract String getTitle();

	public abstract void commit();
}
