/*
 * Keeps the download radio exclusive with the upload radio, and starts template creation when it
 * becomes checked.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.widget.CompoundButton;

class DownloadRadioListener implements CompoundButton.OnCheckedChangeListener{
	final private UploadDownloadFragment fragment;
	
	
	DownloadRadioListener(UploadDownloadFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(final CompoundButton v, final boolean isChecked) {
		if(isChecked){
			// The upload radio's listener ignores this unchecked event, so the two listeners do
			// not trigger each other.
			fragment.uploadRadio.setChecked(false);
			fragment.createTemplate();
		}
	}
}
