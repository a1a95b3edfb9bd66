package com.sybenix.sms_scheduler.activities.import_export;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;
import com.sybenix.sms_scheduler.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is a raw AsyncTask. Params arrive as Object[] and are cast to String[], which holds because
 * callers pass new String[0]. The result is cast back to Boolean in onPostExecute.
 */
public class ExportTask  extends AsyncTask {

	private Dialog progressDialog;
	final ImportExportFragment fragment;

	public ExportTask(ImportExportFragment newFragment) {
		super();
		fragment = newFragment;
	}
	
	/**
	 * Runs on the background thread. Returns true only if the whole file was written.
	 */
	protected Boolean exportToCsv(String... args) {

	    //find the directory
		String fileName = fragment.getString(R.string.app_name);
		// All whitespace is removed from the app name. For example, "SMS Scheduler Free" becomes
		// the directory "SMSSchedulerFreeUlka" on external storage.
		fileName = fileName.replaceAll("\\s",""); 
		
		File exportDirectory = new File(Environment.getExternalStorageDirectory(), 
				fileName+"Ulka");
        if (!exportDirectory.exists())
        {
        	// The result of mkdirs is not checked. A missing directory surfaces as an IOException
        	// from createNewFile, and the export then returns false.
        	exportDirectory.mkdirs();
        }

        //create the file
        File file = new File(exportDirectory, fragment.csvFileName);
        // Any old file is deleted, so the append-mode writer below starts from an empty file.
        if(file.exists())
        	file.delete();

        try {
			file.createNewFile();

	        CSVWriter csvWrite = new CSVWriter(new FileWriter(file, true));

	        //open the database
	        fragment.db.openWritable();
	        
	        //get the data
	    	Cursor cursor, cursor1;
			// 1. define scheduled jobs;
			cursor = fragment.db.fetchMessages(0);
			
			if (cursor!=null){
				//iterate through the jobs
				if (cursor.moveToFirst()){
				     // For each job the file gets a job header row and one job row. If the job has
				     // recipients, a recipient header row and one row per recipient follow.
				     // Example: two jobs with 3 and 0 recipients give 6 + 2 = 8 rows.
				     do {
				    	    //write column names
				    	 	csvWrite.writeNext(cursor.getColumnNames());
				    	 	
				    	 	//write the values of the job
				    	 	String arrStr[] ={
				    	 			Long.toString(cursor.getLong(cursor.getColumnIndex("_id"))), 
				    	 			Integer.toString(cursor.getInt(cursor.getColumnIndex("mode"))), 
				    	 			cursor.getString(cursor.getColumnIndex("message")), 
				    	 			cursor.getString(cursor.getColumnIndex("date")), 
				    	 			Long.toString(cursor.getLong(cursor.getColumnIndex("time_millis"))), 
				    	 			Integer.toString(cursor.getInt(cursor.getColumnIndex("msg_parts"))), 
				    	 			Integer.toString(cursor.getInt(cursor.getColumnIndex("status"))), 
				    	 			Integer.toString(cursor.getInt(cursor.getColumnIndex("repeat_status"))), 
				    	 			cursor.getString(cursor.getColumnIndex("repeat_string")), 
				    	 			Integer.toString(cursor.getInt(cursor.getColumnIndex("type"))), 
				    	 			"" // empty trailing field
				    	 	};
				    	 	// The job row ends with an empty field after type.
				    	 	csvWrite.writeNext(arrStr);
		    	 	    
				    	 	//get the recipients
				    	 	cursor1 = fragment.db.fetchRecipients(cursor.getLong(cursor.getColumnIndex("_id")));
				    	 	
				    	 	if (cursor1!=null){
				    	 		if (cursor1.moveToFirst()){
							    	 	
						    	    //write column names
						    	 	csvWrite.writeNext(cursor1.getColumnNames());

								     // The second field is the job's _id from the outer cursor,
								     // which ties each recipient row to the job row above it.
								     do {
								    	 	//write the values of the recipients
								    	 	String arrStr1[] ={
								    	 			Long.toString(cursor1.getLong(cursor1.getColumnIndex("recipient_id"))), 
								    	 			Long.toString(cursor.getLong(cursor.getColumnIndex("_id"))), 
								    	 			cursor1.getString(cursor1.getColumnIndex("number")), 
								    	 			cursor1.getString(cursor1.getColumnIndex("label")), 
								    	 			Long.toString(cursor1.getLong(cursor1.getColumnIndex("contact_id"))), 
								    	 			Integer.toString(cursor1.getInt(cursor1.getColumnIndex("sent"))), 
								    	 			Integer.toString(cursor1.getInt(cursor1.getColumnIndex("deliver"))), 
								    	 			Long.toString(cursor1.getLong(cursor1.getColumnIndex("sent_milis"))), 
								    	 			Long.toString(cursor1.getLong(cursor1.getColumnIndex("deliver_milis"))),
								    	 			Integer.toString(cursor1.getInt(cursor1.getColumnIndex("operated"))), 
								    	 			cursor1.getString(cursor1.getColumnIndex("display_name")), 
								    	 			Integer.toString(cursor1.getInt(cursor1.getColumnIndex("recipient_type"))), 
								    	 			Integer.toString(cursor1.getInt(cursor1.getColumnIndex("pi_number")))
								    	 	};
								    	 	csvWrite.writeNext(arrStr1);
							    	 	    
								     } while (cursor1.moveToNext());
				    	 		}
				    	 	}
				    	 	// The recipient cursor is closed once per job, before moving to the
				    	 	// next job.
				    	 	if (cursor1!=null) cursor1.close();
	
				     } while (cursor.moveToNext());
				}
			}

			if (cursor!=null)
					cursor.close();

			// 2. close;
			csvWrite.close();
			
			//close the database
			fragment.db.close();
			
			// An IOException from creating the file skips to the catch, and the method returns
			// false. The writer keeps a write error (full or removed storage) to itself, so it is
			// asked for one here.
			return !csvWrite.checkError();
			
		} catch (IOException e) {
		}
        
        return false;
    }

	protected void onExportFinished(Boolean result){
		// cancel can throw IllegalArgumentException when the dialog's window is no longer
		// attached. It is swallowed so the toast and the radio reset still run.
		try {
			if(progressDialog != null){
				progressDialog.cancel();
			}
		} catch(IllegalArgumentException e){
			//ignore
		}
		
		// Runs on the UI thread. Afterwards the export radio is cleared so it can be chosen again.
		if (result) Toast.makeText(fragment.getActivity(), 
				fragment.getString(R.string.Export_Success), Toast.LENGTH_LONG).show();
		else Toast.makeText(fragment.getActivity(), 
				fragment.getString(R.string.Export_Failed), Toast.LENGTH_LONG).show();
		
		//reset
		fragment.exportRadio.setChecked(false);
	}

	/**
	 * Background thread for export
	 */
	@Override
	protected Object doInBackground(Object... params) {

		//run the export
		return exportToCsv((String[])params);
	}
	
	/**
	 * Handle post-completion of export
	 */
	@Override
	protected void onPostExecute(Object result){
		
		// The cast holds because doInBackground returns the Boolean from exportToCsv.
		onExportFinished((Boolean)result);
	}
	
	/**
	 * Create a wait dialog prior to execution
	 */
	@Override
	protected void onPreExecute(){
		// Runs on the UI thread before doInBackground. The wait dialog is not cancelable, so it
		// stays until onExportFinished closes it.
		super.onPreExecute();
		
		//create the wait dialog
		progressDialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);

		//request a non-title window
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//connect the dialog to the layout
		progressDialog.setContentView(R.layout.wait_dialog);

		//make it non-cancelable
		progressDialog.setCancelable(false);

		//set the text
		TextView waitMessage = (TextView)progressDialog.findViewById(R.id.wait_dialog_text);
	    waitMessage.setText(fragment.getString(R.string.Exporting));

	    //and start
	    progressDialog.show();
	}


}
