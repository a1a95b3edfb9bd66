package com.sybenix.sms_scheduler.activities.import_export;

import android.content.DialogInterface;

/**
 * Quit upgrade dialog
 *
 */
class QuitClickListener implements DialogInterface.OnClickListener {
	
	final ImportExportFragment fragment;

	/**
	 * Create on-click listener for quit action
	 * @param newFragment
	 */
	QuitClickListener(ImportExportFragment newFragment){
		
		fragment = newFragment;
	}
	
	/**
	 * Overwrite OnClickListener interface
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The radios were already cleared by the check listener, so closing the dialog is all that
		// remains.
		ImportExportFragment.dismissDialog(dialog);
	}

}
