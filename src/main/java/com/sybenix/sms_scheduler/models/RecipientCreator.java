/*
 * Parcel factory for Recipient: builds one through its parcel constructor and makes typed arrays.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RecipientCreator implements Parcelable.Creator {
	public Recipient createFromParcel(Parcel in) {
	    return new Recipient(in);
	}
	
	public Recipient[] newArray(int size) {
	    return new Recipient[size];
	}
}
