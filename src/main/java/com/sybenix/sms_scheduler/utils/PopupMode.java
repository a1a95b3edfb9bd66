package com.sybenix.sms_scheduler.utils;

/**
 * Undo popup style of EnhancedListView: every dismissal is kept, and each Undo reverts the latest.
 */
public enum PopupMode
{
	MULTILEVEL_POPUP
}
