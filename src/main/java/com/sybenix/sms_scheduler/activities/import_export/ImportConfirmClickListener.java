package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Confirmation on-click listener to handle its behavior upon confirmation dialog
 *
 */
class ImportConfirmClickListener implements OnClickListener {

	/**
	 * On Yes, the dialog is closed and an ImportTask is started for the fragment that owns the
	 * radios. This listener leaves the import radio checked.
	 */
	final Dialog dialog;
	final ImportCheckListener importListener;
	
	/**
	 * Create import confirmation on-click listener
	 * @param newImportListener
	 * @param newDialog
	 */
	ImportConfirmClickListener(ImportCheckListener newImportListener, Dialog newDialog){
		
		importListener = newImportListener;
		dialog = newDialog;
	}
	
	/**
	 * Implement OnClickListener interface
	 */
	@Override
	public void onClick(View v) {

		//stop the dialog
		dialog.cancel();
		
		//create a task
		ImportTask task = new ImportTask(importListener.fragment);
		
		//start a task
		task.execute(new String[0]);
	}

}
