package com.sybenix.sms_scheduler.models;

/*
 * One phone number of a contact, with its type (e.g. "Mobile"), its normalized form and the contact id
 */

public class LabeledValue {
	
	public String number = "";
	public String type = "";
	public long id = -1;
	public String normalizedNumber = ""; 
	
	/**
	 * normalizedNumber is not taken here and stays empty until set directly.
	 */
	public LabeledValue(long id, String number, String type) {
		this.id = id;
		this.number = number;
		this.type = type;
	}
	
}
