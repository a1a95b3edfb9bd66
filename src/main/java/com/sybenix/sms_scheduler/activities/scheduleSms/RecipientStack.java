/*
 * Keeps recipients and their list positions as two parallel stacks; push adds to both, while pop
 * and popIndex each take from one list only.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.models.Recipient;

import java.util.ArrayList;

public class RecipientStack
{
	ArrayList recipients;	// Stack of Recipients
	ArrayList indexes;	// Stack of original Indexes of recipients
	final ScheduleSmsActivity owner;

	public RecipientStack(final ScheduleSmsActivity activity)
	{
		owner = activity;
		recipients = new ArrayList();
		indexes = new ArrayList();
	}

	/**
	 * On an empty stack remove(-1) throws IndexOutOfBoundsException, so check size first; pair
	 * each pop with a popIndex to keep the two lists aligned.
	 */
	public Recipient pop()
	{
		int size = recipients.size();

		return (Recipient) recipients.remove(size-1);
	}

	public void push(Recipient recipient, int index)
	{
		recipients.add(recipient);
		indexes.add(index);
	}

	public int popIndex()
	{
		int size = indexes.size();

		return (Integer) indexes.remove(size-1);
	}

	public int size()
	{
		return recipients.size();
	}
}
