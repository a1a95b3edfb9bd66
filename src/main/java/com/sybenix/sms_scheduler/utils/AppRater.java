package com.sybenix.sms_scheduler.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's own store page so the user can rate it (the "Rate us" row of the help screen).
 */
public class AppRater {

	final Activity activity;

	public AppRater(Activity activity) {
		this.activity = activity;
	}

	public void rate() {
		Intent rateIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		// As with the buy links, the page opens only when something can show it; otherwise the tap
		// does nothing.
		if (!activity.getPackageManager().queryIntentActivities(rateIntent, 0).isEmpty())
			activity.startActivity(rateIntent);
	}
}
