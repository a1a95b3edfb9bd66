package com.sybenix.sms_scheduler.activities.group;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;

import java.util.ArrayList;

public class GroupEntry {
	ArrayList<LabeledValue> numbers;
	String groupName;
	long groupId;
	final EditGroup editGroup;

	/**
	 * Looks up id in the shared contact list. If no contact matches, groupName stays null and
	 * groupId stays 0. Numbers start empty.
	 */
	GroupEntry(EditGroup editGroup, long id) {
		this.editGroup = editGroup;
		numbers = new ArrayList<LabeledValue>();
		for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
			if (id == SmsSchedulerApplicationTrial.contacts.get(i).id) {
				groupName = SmsSchedulerApplicationTrial.contacts.get(i).name;
				groupId = SmsSchedulerApplicationTrial.contacts.get(i).id;
				break;
			}
		}
	}
}
