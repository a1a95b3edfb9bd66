package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Import/export on-click listener to handle its behavior upon cancel dialog
 *
 */
class ExportCancelClickListener implements OnClickListener {

	/**
	 * On No, the dialog closes and the export radio is cleared. The check listener ignores that
	 * unchecked event.
	 */
	final Dialog dialog;
	final ExportCheckListener exportListener;
	
	/**
	 * Create new on-click listener for import/export
	 * @param newExportListener
	 * @param newDialog
	 */
	ExportCancelClickListener(ExportCheckListener newExportListener, Dialog newDialog){
		
		exportListener = newExportListener;
		dialog = newDialog;
	}
	
	/**
	 * Implements OnClickListener interface
	 */
	@Override
	public void onClick(View v) {

		//stop the dialog
		dialog.cancel();

		//cancel export
		exportListener.fragment.exportRadio.setChecked(false);
	}

}
