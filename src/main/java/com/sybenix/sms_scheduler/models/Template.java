/*
 * Parcelable message template with an id and text content; the parcel constructor reads id then
 * content, the order writeToParcel writes them.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Template
 * Template content is saved as string
 */
public class Template implements Parcelable {
	
	/**
	 * Stays -1 when the no-argument constructor is used.
	 */
	public long id = -1;
	public String content = "";
	
	public Template() {
	}
	
	public Template(long id, String content) {
		this.id = id;
		this.content = content;
	}
	
	public Template(Parcel p) {
    	id = p.readLong();
    	content = p.readString();
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
        out.writeString(content);
    }

    public static final Parcelable.Creator CREATOR = new TemplateCreator();

}
