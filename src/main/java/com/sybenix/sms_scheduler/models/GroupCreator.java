package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Group from a Parcel, for Group.CREATOR.
 */
final class GroupCreator implements Parcelable.Creator {
	public Group createFromParcel(Parcel in) {
	    return new Group(in);
	}

	public Group[] newArray(int size) {
	    return new Group[size];
	}
}
