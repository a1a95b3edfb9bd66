package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

/**
 * Import/export on checked listener to handle its behavior upon selection
 *
 */
class ImportCheckListener implements OnCheckedChangeListener {

	/**
	 * The confirm and cancel listeners reach the radios and csvFileName through this fragment.
	 */
	final ImportExportFragment fragment;
	
	/**
	 * Create a new checked listener instance.
	 * @param newFragment
	 */
	ImportCheckListener(ImportExportFragment newFragment){
		
		fragment = newFragment;
	}
	
	/**
	 * Implements OnCheckedChangeListener interface
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Unchecking is ignored. The setChecked(false) calls below re-enter this method with
		// isChecked false, so they cannot loop.
		if(isChecked){

			if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free")){
				//reset and cancel
				fragment.exportRadio.setChecked(false);
				// Both radios are cleared so nothing stays selected behind the upgrade dialog.
				fragment.importRadio.setChecked(false);
				fragment.promptUpgrade();
			}
			else {
				// Clearing export keeps at most one of the two choices checked.
				fragment.exportRadio.setChecked(false);
				
				//create the dialog
				final Dialog dialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
	
				//set the title
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
				//set the layout
				dialog.setContentView(R.layout.confirmation_dialog);
	
				//set cancelable
				dialog.setCancelable(false);
	
				//create the hooks
				TextView confirmText = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
				Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
				Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
	
				//set the text and action
				if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free"))
					confirmText.setText(fragment.getString(R.string.Import_Confirm_Msg)+" "+fragment.csvFileName);
				else  confirmText.setText(fragment.getString(R.string.Import_Confirm_Msg_Call)+" "+fragment.csvFileName);
				
				// The dialog is not cancelable, so only these two buttons close it. One starts the
				// import, the other clears the radio.
				yesButton.setOnClickListener(new ImportConfirmClickListener(this, dialog));
				noButton.setOnClickListener(new ImportCancelClickListener(this, dialog));
	
				//and show the dialog
				dialog.show();
			}
		}
	}

}
