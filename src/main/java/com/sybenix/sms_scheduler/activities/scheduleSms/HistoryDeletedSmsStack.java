/*
 * Keeps deleted messages and their old list positions in two parallel lists that act as stacks.
 * push appends to both lists. popSms and popPosition each remove the last entry of their own list,
 * so callers must call them as a pair to keep the lists aligned.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.models.Sms;

import java.util.ArrayList;

//Stack to hold deleted SMS and the position of SMS in the list
public class HistoryDeletedSmsStack {

    ArrayList smsStack;
    ArrayList positionStack;

    final ManageMessagesHistoryFragment fragment;

    public HistoryDeletedSmsStack(ManageMessagesHistoryFragment f) {
        fragment = f;
        smsStack = new ArrayList();
        positionStack = new ArrayList();
    }

    /**
     * On an empty stack, size - 1 is -1 and remove throws IndexOutOfBoundsException, so callers
     * check size() first.
     */
    public Sms popSms() {
        int size = smsStack.size();
        return (Sms) smsStack.remove(size - 1);
    }

    public void push(Sms s, int position) {
        smsStack.add(s);
        positionStack.add(position);
    }

    public int popPosition() {
        int size = positionStack.size();
        // Unboxes the Integer that push auto-boxed.
        return (Integer) positionStack.remove(size - 1);
    }

    public int size() {
        return smsStack.size();
    }
}
