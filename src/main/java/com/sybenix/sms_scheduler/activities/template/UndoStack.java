package com.sybenix.sms_scheduler.activities.template;

import com.sybenix.sms_scheduler.models.Template;

import java.util.ArrayList;

/**
 * Maintains 2 stacks to help undo deletes
 * One stack stores the deleted templates, another stores their original positions
 */
public class UndoStack  {

	final ManageTemplatesFragment fragment; 
	ArrayList templates;
	ArrayList positions;
	
	/**
	 * Both stacks start empty. Callers must check size() before popping.
	 */
	public UndoStack(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
		templates = new ArrayList();
		positions = new ArrayList();
	}
	
	/**
	 * Removes and returns the last element of the template stack
	 * @return the removed element
	 */
	public Template pop() {
		// On an empty stack this calls remove(-1), which throws IndexOutOfBoundsException.
		int tail = templates.size();
		return (Template)templates.remove(tail-1);
	}
	
	/**
	 * Adds one element to each of the stacks
	 * @param template - Element to be added to the template stack
	 * @param pos - Element to be added to the position stack
	 */
	public void push(Template template, int pos) {
		// Each push adds to both lists at once, which keeps an entry's template and position at
		// the same depth.
		templates.add(template);
		positions.add(pos);
	}
	
	/**
	 * Removes and returns the last element of the position stack
	 * @return the removed element
	 */
	public int popPosition() {
		// Call only right after pop(), so the position read belongs to the template just removed.
		int tail = positions.size();
		return (Integer)positions.remove(tail-1);
	}
	
	/**
	 * Returns the size of the template stack
	 * @return size of the template stack
	 */
	public int size() {
		// Counts only templates, which stays correct as long as pushes and pops come in pairs.
		return templates.size();
	}
}
