/*
 * Parcelable contact group with an id and a name; the parcel constructor reads id then name, the
 * same order writeToParcel writes them.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable {

	/**
	 * Stays -1 when the no-argument constructor is used.
	 */
	public long id = -1;
	public String name = "";

	public Group() {
	}
	
	public Group(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Group(Parcel p) {
		id = p.readLong();
		name = p.readString();
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
        out.writeString(name);
    }

    public static final Parcelable.Creator CREATOR = new GroupCreator();

}
