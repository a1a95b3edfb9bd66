/*
 * Parcelable model of one message recipient: id, name, address and number type, group and contact
 * links, and int fields sent, delivered and operated. The two field constructors differ only in
 * whether operated is passed. The parcel constructor and writeToParcel must handle the fields in
 * the same order, including the two trailing lists, or every later value would be read into the
 * wrong field.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Recipient implements Parcelable {

	public long id = -1;
	public String name = "";
	public int delivered;
	public int sent;
	public int operated;
	public String address = "";
	public int type;
	/**
	 * groupId and contactId stay -1 when not given.
	 */
	public long groupId = -1;
	public long contactId = -1;
	public String numberType = "";
	/**
	 * Neither field constructor sets groupIds or groupTypes; they are filled by direct access or
	 * from a parcel.
	 */
	public ArrayList<Long> groupIds = new ArrayList<Long>();
	public ArrayList<Integer> groupTypes = new ArrayList<Integer>();
	
	public Recipient() {
	}
	
	public Recipient(long id, int type, String name, long groupId, long contactId, int sent, int delivered, String address, String numberType) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.groupId = groupId;
		this.contactId = contactId;
		this.sent = sent;
		this.delivered = delivered;
		this.address = address;
		this.numberType = numberType;
		// This constructor always starts operated at 0. Use the overload below to set it.
		this.operated = 0; 
	}
	
	public Recipient(long id, int type, String name, long groupId, long contactId, int sent, int delivered, String address, String numberType, int operated) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.groupId = groupId;
		this.contactId = contactId;
		this.sent = sent;
		this.delivered = delivered;
		this.address = address;
		this.numberType = numberType;
		this.operated = operated; 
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
		numberType = p.readString();
		sent = p.readInt();
		delivered = p.readInt();
		operated = p.readInt();
		// readList appends into the lists already created at field initialisation, using the Long
		// and Integer class loaders.
		p.readList(groupIds, Long.class.getClassLoader());
		p.readList(groupTypes, Integer.class.getClassLoader());
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
    	out.writeInt(type);
        out.writeString(name);
        out.writeLong(groupId);
        out.writeLong(contactId);
        out.writeString(address);
        out.writeString(numberType);
        out.writeInt(sent);
        out.writeInt(delivered);
        out.writeInt(operated);
        // The lists go last, matching the read order; a new field must be added at the same point
        // in both methods.
        out.writeList(groupIds);
        out.writeList(groupTypes);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Recipient objects from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new RecipientCreator();

}
