/*
 * Parcel factory for Sms, rebuilding one through its parcel constructor and making typed arrays.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsCreator implements Parcelable.Creator {
	public Sms createFromParcel(Parcel in) {
	    return new Sms(in);
	}
	
	public Sms[] newArray(int size) {
	    return new Sms[size];
	}
}
