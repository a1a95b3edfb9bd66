package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Recipient implements Parcelable {

	public long id = -1;
	public String name = "";
	public int retries;
	public int flags;
	public int status;
	public String address = "";
	public int type;
	public long groupId = -1;
	public long contactId = -1;
	public String body = "";
	public ArrayList<Long> templates = new ArrayList<Long>();
	public ArrayList<Integer> attachments = new ArrayList<Integer>();
	
	public Recipient() {
	}
	
	public Recipient(long id, int type, String name, long groupId, long contactId, int flags, int retries, String address, String body) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.groupId = groupId;
		this.contactId = contactId;
		this.flags = flags;
		this.retries = retries;
		this.address = address;
		this.body = body;
		// This constructor always starts status at 0. Use the overload below to set it.
		this.status = 0; 
	}
	
	public Recipient(long id, int type, String name, long groupId, long contactId, int flags, int retries, String address, String body, int status) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.groupId = groupId;
		this.contactId = contactId;
		this.flags = flags;
		this.retries = retries;
		this.address = address;
		this.body = body;
		this.status = status; 
	}

	/**
	 * Must read exactly what writeToParcel writes, in the same order.
	 */
	public Recipient(Parcel p) {
		id = p.readLong();
		type = p.readInt();
		name = p.readString();
		groupId = p.readLong();
		contactId = p.readLong();
		address = p.readString();
		body = p.readString();
		flags = p.readInt();
		retries = p.readInt();
		status = p.readInt();
		p.readList(templates, Long.class.getClassLoader());
		p.readList(attachments, Integer.class.getClassLoader());
	}

	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must also be made in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
    	out.writeInt(type);
        out.writeString(name);
        out.writeLong(groupId);
        out.writeLong(contactId);
        out.writeString(address);
        out.writeString(body);
        out.writeInt(this.flags);
        out.writeInt(retries);
        out.writeInt(status);
        out.writeList(templates);
        out.writeList(attachments);
    }

    public static final Parcelable.Creator CREATOR = new RecipientCreator();

}
