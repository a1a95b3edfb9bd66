package com.sybenix.sms_scheduler.activities.group;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.LabeledValue;

import java.util.ArrayList;

public class GroupEntry {
	ArrayList<LabeledValue> numbers;
	String contactName;
	long contactId;
	final EditGroup editGroup;

	/**
	 * Looks up id in the shared contact list. If no contact matches, contactName stays null and
	 * contactId stays 0. Numbers start empty.
	 */
	GroupEntry(EditGroup editGroup, long id) {
		this.editGroup = editGroup;
		numbers = new ArrayList<LabeledValue>();
		for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
			if (id == SmsSchedulerApplicationTrial.contacts.get(i).id) {
				contactName = SmsSchedulerApplicationTrial.contacts.get(i).name;
				contactId = SmsSchedulerApplicationTrial.contacts.get(i).id;
				break;
			}
		}
	}
}
