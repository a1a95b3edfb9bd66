package com.sybenix.sms_scheduler.models;

import java.util.ArrayList;

/**
 * Contact with a selection state, sorted by name ignoring case
 */
public class Contact implements Comparable { 
	public long id = -1;
	public String name = "";
	public boolean selected = false;
	public ArrayList<LabeledValue> recipients = new ArrayList<LabeledValue>();
	public ArrayList<Long> groupIds = new ArrayList<Long>();
	
	public Contact() {     
    }
    
	/**
	 * Compares by name in caps
	 * @param contact contact to compare with
	 * @return result of comparing both names in upper case
	 */
	public int compareByName(Contact contact) {
		// Names differing only in case compare as 0. toUpperCase uses the default locale.
		return name.toUpperCase().compareTo(contact.name.toUpperCase());
	}
	
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything but a Contact.
		return compareByName((Contact)another);
	}
	
}
