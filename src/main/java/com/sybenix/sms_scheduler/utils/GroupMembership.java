package com.sybenix.sms_scheduler.utils;

/**
 * One contact's membership of one phone group, as ContactsLoadTask reads it.
 */
class GroupMembership {

	long contactId;
	long groupId;

	GroupMembership(ContactsLoadTask task, long contactId, long groupId) {
		this.contactId = contactId;
		this.groupId = groupId;
	}
}
