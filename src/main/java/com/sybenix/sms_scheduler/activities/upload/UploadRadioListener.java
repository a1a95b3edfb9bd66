/*
 * Keeps the upload radio exclusive with the download radio and, when it becomes checked, lists the
 * CSV files for the user to choose from.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.widget.CompoundButton;

class UploadRadioListener implements CompoundButton.OnCheckedChangeListener{
	final private UploadDownloadFragment fragment;
	
	
	UploadRadioListener(UploadDownloadFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(final CompoundButton v, final boolean isChecked) {
		if(isChecked){
			fragment.downloadRadio.setChecked(false);
			fragment.loadCsvFiles();
		}
	}
}
