package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Import/export on-click listener to handle its behavior upon cancel dialog
 *
 */
class ImportCancelClickListener implements OnClickListener {

	/**
	 * On No, the dialog closes and the import radio is cleared. Its check listener then sees
	 * isChecked false and does nothing.
	 */
	final Dialog dialog;
	final ImportCheckListener importListener;
	
	/**
	 * Create new on-click listener for import/export
	 * @param newImportListener
	 * @param newDialog
	 */
	ImportCancelClickListener(ImportCheckListener newImportListener, Dialog newDialog){
		
		importListener = newImportListener;
		dialog = newDialog;
	}
	
	/**
	 * Implements OnClickListener interface
	 */
	@Override
	public void onClick(View v) {

		//stop the dialog
		dialog.cancel();

		//cancel import
		importListener.fragment.importRadio.setChecked(false);
	}

}
