package com.sybenix.sms_scheduler.activities.group;

import com.sybenix.sms_scheduler.models.Group;

import java.util.ArrayList;

/**
 * Two parallel stacks holding swiped groups and their list positions until each deletion is
 * undone or committed. push adds to both, and callers pop both to keep them paired.
 */
class DeletedGroupStack {
	final ManageGroupsFragment fragment;

	ArrayList<Group> groupStack = new ArrayList<Group>();
	ArrayList<Integer> positionStack = new ArrayList<Integer>();

	DeletedGroupStack(ManageGroupsFragment fragment) {
		this.fragment = fragment;
	}

	void push(Group group, int position) {
		groupStack.add(group);
		positionStack.add(position);
	}

	/** Callers must check count() first. */
	Group popGroup() {
		return groupStack.remove(groupStack.size() - 1);
	}

	int popPosition() {
		return positionStack.remove(positionStack.size() - 1);
	}

	/** Takes the given group, wherever it lies, off both stacks; false if it is not there. */
	boolean remove(Group group) {
		int index = groupStack.indexOf(group);
		if (index < 0)
			return false;
		groupStack.remove(index);
		positionStack.remove(index);
		return true;
	}

	int count() {
		return groupStack.size();
	}
}
