package com.sybenix.sms_scheduler.models;

/*
 * A value with its label and id
 */

public class LabeledValue {
	
	public String label = "";
	public String value = "";
	public long id = -1;
	public String note = ""; 
	
	/**
	 * note is not taken here and stays empty until set directly.
	 */
	public LabeledValue(long id, String label, String value) {
		this.id = id;
		this.label = label;
		this.value = value;
	}
	
}
