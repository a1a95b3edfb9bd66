package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Import/export on-click listener to handle its behavior upon confirmation dialog
 *
 */
class ExportConfirmClickListener implements OnClickListener {

	/**
	 * On Yes, the dialog is closed and an ExportTask is started. That task clears the export radio
	 * when it finishes, whether it succeeds or fails.
	 */
	final Dialog dialog;
	final ExportCheckListener exportListener;
	
	/**
	 * Create a new instance of export confirm listener
	 * @param newExportListener
	 * @param newDialog
	 */
	ExportConfirmClickListener(ExportCheckListener newExportListener, Dialog newDialog){
		
		exportListener = newExportListener;
		dialog = newDialog;
	}
	
	/**
	 * Overwrite OnClickListener interface
	 */
	@Override
	public void onClick(View v) {

		//stop the dialog
		dialog.cancel();
		
		//create a task
		ExportTask task = new ExportTask(exportListener.fragment);
		
		//start the task
		task.execute(new String[0]);
	}

}
