/*
 * When the file-choice dialog is cancelled, logs the event and unchecks the upload radio, so
 * tapping that radio again fires its listener and reopens the list.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.content.DialogInterface;

import com.sybenix.sms_scheduler.utils.DebugLog;

class MatchesDialogCancelListener implements DialogInterface.OnCancelListener{
	final private UploadDownloadFragment fragment;
	
	MatchesDialogCancelListener(UploadDownloadFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DebugLog.log("ZENTRA...UploadDownloadFragment..showMatchesDialog....onCancel");
		fragment.uploadRadio.setChecked(false);
	}

}
