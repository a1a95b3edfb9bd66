package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sms implements Parcelable, Comparable {

	public long id = -1;
	public int status;
	public int type;
	public int simSlot;
	public int attempts;
	public int retries;
	public String address = "";
	public String subject = "";
	public String sender = "";
	public int priority;
	public String body = "";
	public String note = "";
	public long timestamp;
	public ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	public String text = "";
	
	public Sms() {
	}
	
	public Sms(long id, int status, int type, int simSlot, String address, String subject, String sender, int priority, 
			long timestamp, String body, ArrayList recipients, int attempts, String text) {
		this.id = id;
		this.status = status;
		this.type = type;
		this.simSlot = simSlot;
		this.address = address;
		this.subject = subject;
		this.sender = sender;
		this.priority = priority;
		this.body = body;
		this.timestamp = timestamp;
		this.recipients = recipients;
		this.attempts = attempts;
		this.text = text;
	}
	
	/**
	 * Mirrors writeToParcel field by field. Changing the order of one without the other corrupts
	 * every field read after the change.
	 */
	public Sms(Parcel p) {
		id = p.readLong();
		status = p.readInt();
		type = p.readInt();
		simSlot = p.readInt();		
		address = p.readString();
		subject = p.readString();
		sender = p.readString();
		priority = p.readInt();
		timestamp = p.readLong();
		recipients = new ArrayList<Recipient>();
		// Entries are rebuilt with Recipient's class loader, so the list must hold only
		// Recipients.
		p.readList(recipients, Recipient.class.getClassLoader());
		attempts = p.readInt();
		text = p.readString();
		retries = p.readInt();
		body = p.readString();
		note = p.readString();
	}

	/**
	 * Compares explicitly rather than subtracting, since a difference between two long timestamps
	 * can overflow an int.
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
		// Sorts oldest first. Comparing with anything but an Sms throws ClassCastException.
		return compareByTimestamp((Sms)another);
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	out.writeLong(id);
    	out.writeInt(status);
    	out.writeInt(type);
    	out.writeInt(simSlot);
        out.writeString(address);
        out.writeString(subject);
        out.writeString(sender);
        out.writeInt(priority);
        out.writeLong(timestamp);
        out.writeList(recipients);
        out.writeInt(attempts);
        out.writeString(text);
        out.writeInt(retries);
        out.writeString(body);
        out.writeString(note);
    }

    public static final Parcelable.Creator CREATOR = new SmsCreator();
}
