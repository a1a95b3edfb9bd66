/*
 * Writes a one-row CSV template to external storage on a background thread and reports the result
 * in a toast. doInBackground creates the folder, picks a file name from the app name, replaces any
 * earlier file and writes the six column titles. Its Boolean result reaches onPostExecute on the
 * UI thread. That method reads the path that was stored in the fragment's templateFile and then
 * unchecks the download radio.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;
import com.sybenix.sms_scheduler.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CreateTemplateTask extends AsyncTask{
	
	final private UploadDownloadFragment fragment;

	public CreateTemplateTask(final UploadDownloadFragment fragment){
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(final Object... params) {
		final String app_name = fragment.getString(R.string.app_name).replaceAll("\\s","");
		final File file = new File (Environment.getExternalStorageDirectory(), app_name+"Zentra");
		if(!file.exists())
			file.mkdirs();
		
		if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free"))
			fragment.templateFile = new File (file, "Template.csv");
		else
			fragment.templateFile = new File (file, "ProTemplate.csv");
	
		
		// Deleting the old file first means each run leaves a file that holds only the header row,
		// even though the writer below opens in append mode.
		if (fragment.templateFile.exists())
			fragment.templateFile.delete();
		try {
			fragment.templateFile.createNewFile();
			final CSVWriter templateCsv = new CSVWriter(new FileWriter(fragment.templateFile, true));
			final String[] firstLine = new String[6];
			// Only the sixth title depends on the app name; the other five are the same whichever
			// name is set.
			if (!fragment.getString(R.string.app_name).equals("SMS Scheduler Free"))
				firstLine[5] = fragment.getString(R.string.SMSCallTitle);
			else
				firstLine[5] = fragment.getString(R.string.SMSTitle);
			
			firstLine[0] = fragment.getString(R.string.PhoneNumberTitle);
			firstLine[1] = fragment.getString(R.string.NameTitle);
			firstLine[2] = fragment.getString(R.string.TimeTitle);
			firstLine[3] = fragment.getString(R.string.DateTitle);
			firstLine[4] = fragment.getString(R.string.MessageTitle);
			templateCsv.writeNext(firstLine);
			templateCsv.close();
			
			// The writer keeps a write error to itself, so it is asked for one.
			return !templateCsv.checkError();
		} catch (IOException e1) {
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		if ((Boolean)result)
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Download_Success)+" "+fragment.templateFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Download_Failed), Toast.LENGTH_SHORT).show();
		
		// Unchecking lets the download radio fire its listener again on the next tap, because that
		// listener only acts on a change to checked.
		fragment.downloadRadio.setChecked(false);
	}

}
