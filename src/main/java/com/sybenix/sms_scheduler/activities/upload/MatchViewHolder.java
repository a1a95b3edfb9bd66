/*
 * Caches a row's text view so that a recycled row skips findViewById.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.widget.TextView;

class MatchViewHolder {
	TextView contentText;
	final private UploadDownloadFragment fragment;

	MatchViewHolder(final UploadDownloadFragment fragment){
		this.fragment = fragment;
	}
}
