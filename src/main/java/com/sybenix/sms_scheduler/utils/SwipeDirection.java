package com.sybenix.sms_scheduler.utils;

/**
 * Directions in which an EnhancedListView row may be swiped away.
 */
public enum SwipeDirection
{
	BOTH
}
