/*
 * Parcelable message model carrying the text, addresses, display names, status and repeat
 * settings, a timestamp and a list of Recipient objects. Instances sort by timestamp, earliest
 * first. The parcel constructor reads fields in exactly the order writeToParcel writes them, with
 * statusIcon, date and note last.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sms implements Parcelable, Comparable {

	public long id = -1;
	public int mode;
	public int type;
	public int status;
	public int repeatStatus;
	public int statusIcon;
	public String address = "";
	public String displayNames = "";
	public String message = "";
	public int msgParts;
	public String date = "";
	public String note = "";
	public long timestamp;
	public ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	public String repeatString = "";
	
	public Sms() {
	}
	
	/**
	 * Leaves note and statusIcon at their defaults, an empty string and 0.
	 */
	public Sms(long id, int mode, int type, int status, String address, String displayNames, String message, int msgParts, 
			long timestamp, String date, ArrayList recipients, int repeatStatus, String repeatString) {
		this.id = id;
		this.mode = mode;
		this.type = type;
		this.status = status;
		this.address = address;
		this.displayNames = displayNames;
		this.message = message;
		this.msgParts = msgParts;
		this.date = date;
		this.timestamp = timestamp;
		// The caller's list is stored by reference, so later changes to it show here.
		this.recipients = recipients;
		this.repeatStatus = repeatStatus;
		this.repeatString = repeatString;
	}
	
	public Sms(Parcel p) {
		id = p.readLong();
		mode = p.readInt();
		type = p.readInt();
		status = p.readInt();		
		address = p.readString();
		displayNames = p.readString();
		message = p.readString();
		msgParts = p.readInt();
		timestamp = p.readLong();
		// A fresh list is needed because readList appends, and Recipient's class loader lets the
		// parcel rebuild each element.
		recipients = new ArrayList<Recipient>();
		p.readList(recipients, Recipient.class.getClassLoader());
		repeatStatus = p.readInt();
		repeatString = p.readString();
		statusIcon = p.readInt();
		date = p.readString();
		note = p.readString();
	}

	/**
	 * Explicit comparisons avoid casting a long difference to int, which could overflow; e.g.
	 * timestamps 5 and 9 give -1.
	 */
	public int compareByTimestamp(Sms s) {
		if (timestamp>s.timestamp)
			return 1;
		else if (timestamp<s.timestamp)
			return -1;
		else
			return 0;
	}
	
	@Override
	public int compareTo(Object another) {
		return compareByTimestamp((Sms)another);
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	out.writeLong(id);
    	out.writeInt(mode);
    	out.writeInt(type);
    	out.writeInt(status);
        out.writeString(address);
        out.writeString(displayNames);
        out.writeString(message);
        out.writeInt(msgParts);
        out.writeLong(timestamp);
        // Each Recipient is written through its own writeToParcel, so Recipient's field order must
        // stay stable as well.
        out.writeList(recipients);
        out.writeInt(repeatStatus);
        out.writeString(repeatString);
        // These three come after the repeat fields here and in the reader; keep both in step.
        out.writeInt(statusIcon);
        out.writeString(date);
        out.writeString(note);
    }

    public static final Parcelable.Creator CREATOR = new SmsCreator();
}
