package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.database.Cursor;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;

/**
 * Import/export on-checked-change listener to handle its behavior upon selection
 *
 */
class ExportCheckListener implements OnCheckedChangeListener {
	
	/**
	 * Shared with the confirm and cancel listeners, which use it for the radios and the file name.
	 */
	final ImportExportFragment fragment;

	/**
	 * Create new on-checked-change listener
	 * @param newFragment
	 */
	ExportCheckListener (ImportExportFragment newFragment){
	
		fragment = newFragment;
	}
	
	/**
	 * Implements OnCheckedChange listener interface
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only a new check acts. The setChecked(false) calls below come back with isChecked false
		// and are ignored.
		if(isChecked){
			
			if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free")){
				//reset
				fragment.exportRadio.setChecked(false);
				// Both radios are cleared before the upgrade dialog is shown, so no choice remains
				// selected.
				fragment.importRadio.setChecked(false);

				//and offer the upgrade
				fragment.promptUpgrade();
			}
			else {
				
				//cancel
				fragment.importRadio.setChecked(false);
				
				//check whether there are jobs set
				fragment.db.openWritable();
				
				// This is the same fetchMessages(0) query ExportTask writes out. An export is only
				// offered when it returns at least one job.
				final Cursor cur = fragment.db.fetchMessages(0);
	
				// A null cursor counts as no jobs. The export radio is cleared again so it can be
				// chosen once jobs exist.
				if ((cur == null) || (cur.getCount()<1)){
					if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free"))
						Toast.makeText(fragment.getActivity(), 
								fragment.getString(R.string.Export_Failed_Nothing_Scheduled),
									Toast.LENGTH_LONG).show();
					else Toast.makeText(fragment.getActivity(), 
							fragment.getString(R.string.Export_Failed_Nothing_Scheduled_Call),
								Toast.LENGTH_LONG).show();
					//reset and cancel
					fragment.exportRadio.setChecked(false);
				}
				else {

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
						confirmText.setText(fragment.getString(R.string.Export_Confirm_Msg)+" "+fragment.csvFileName);
					else  confirmText.setText(fragment.getString(R.string.Export_Confirm_Msg_Call)+" "+fragment.csvFileName);
					
					// The dialog is not cancelable, so the radio is only reset through the No
					// button or when the task finishes.
					final ExportConfirmClickListener confirmListener = new ExportConfirmClickListener(this, dialog);
					yesButton.setOnClickListener(confirmListener);
					
					final ExportCancelClickListener cancelListener = new ExportCancelClickListener(this, dialog);
					noButton.setOnClickListener(cancelListener);
		
					//and show the dialog
					dialog.show();
				}
				
				// The cursor and database are closed on both paths before the user answers.
				// ExportTask opens the database again itself.
				if (cur != null)
					cur.close();
				
				//close the database
				fragment.db.close();
			}
		}

	}

}
