/*
 * Two parallel LIFO lists of swiped drafts and the indexes they were removed from. pushSms adds to
 * both, and callers pop one Sms and one position per entry to keep them aligned.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.models.Sms;

import java.util.ArrayList;

public class DeletedSmsStack {
	final DraftMessagesFragment fragment;

	ArrayList smsStack;
	ArrayList positionStack;
	
	public DeletedSmsStack (DraftMessagesFragment frag) {
		fragment = frag;
		smsStack = new ArrayList();
		positionStack = new ArrayList();
	}
	
	/**
	 * Requires size() > 0, otherwise remove(-1) throws; callers check first.
	 */
	public Sms popSms () {
		int size = smsStack.size();
		return (Sms) smsStack.remove(size-1);
	}
	
	public void pushSms(Sms sms, int position) {
		smsStack.add(sms);
		positionStack.add(position);		
	}

	public int popPosition() {
		int size = positionStack.size();
		return ((Integer) positionStack.remove(size-1)).intValue();
	}

	public int size() {
		return smsStack.size();
	}
	
}
