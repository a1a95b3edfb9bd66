/*
 * Parcel factory for Template, rebuilding each through its parcel constructor and making typed
 * arrays of a given size.
 */
package com.sybenix.sms_scheduler.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateCreator implements Parcelable.Creator {
	public Template createFromParcel(Parcel in) {
	    return new Template(in);
	}

	public Template[] newArray(int size) {
	    return new Template[size];
	}
}
