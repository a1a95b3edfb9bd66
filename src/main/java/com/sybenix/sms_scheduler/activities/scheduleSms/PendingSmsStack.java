/*
 * Two parallel last-in-first-out stacks hold messages and their list positions. pushSms adds to
 * both, while popSms and popPosition each remove from one only. A caller must pop both to keep the
 * pairs aligned, and size reports the message stack only.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.models.Sms;

import java.util.ArrayList;

public class PendingSmsStack
{
	final ScheduledMessagesFragment fragment;
	ArrayList smsList;
	ArrayList positionList;// corresponding array of sms position.
	
	public PendingSmsStack(ScheduledMessagesFragment fragment)
	{
		this.fragment = fragment;
		
		smsList = new ArrayList();
		positionList = new ArrayList();
		
	}
	
	public Sms popSms()
	{
		// Call this only when size() is positive: on an empty stack the index is -1 and remove
		// throws IndexOutOfBoundsException.
		int LastIndex = smsList.size() - 1;
		
		return (Sms)smsList.remove(LastIndex);
	}
	
	@SuppressWarnings("unchecked")
	public void pushSms(Sms sms, int position)
	{
		smsList.add(sms);
		positionList.add(position);
	}
	
	public int popPosition()
	{
		int LastIndex = positionList.size() - 1;
		
		// The position was autoboxed on push and is unboxed here, so it returns the value pushed
		// last.
		return (Integer)positionList.remove(LastIndex);
	}
	
	public int size()
	{
		return smsList.size();
	}
}
