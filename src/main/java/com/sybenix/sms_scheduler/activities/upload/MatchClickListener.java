/*
 * Ties one dialog row to its file: a click starts an upload task for the file at that position,
 * passing the fragment, and then closes the dialog.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.view.View;

import java.io.File;

class MatchClickListener implements View.OnClickListener{
	
	final int position;
	final MatchesAdapter adapter;

	MatchClickListener(final MatchesAdapter adapter,final int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		final SmsFileUploadTask uploadTask = new SmsFileUploadTask(adapter.fragment, (File)adapter.matches.get(position)); 
		uploadTask.execute(new String[]{});
		adapter.dialog.dismiss();
	}
}
