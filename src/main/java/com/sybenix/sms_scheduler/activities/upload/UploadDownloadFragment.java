/*
 * Drives a screen with two radio buttons. Checking upload lists the CSV files from an app folder
 * on external storage in a dialog, and checking download writes a CSV template into that same
 * folder. onAttach opens the database, onCreateView binds the views, and onActivityCreated
 * attaches the radio listeners once those views exist. The radios and templateFile are
 * package-private so that the listener classes and CreateTemplateTask can read or set them.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class UploadDownloadFragment extends Fragment {
	SmsDatabase database;
	RadioButton uploadRadio;
	RadioButton downloadRadio;
	private TextView uploadDownloadNote;
	/**
	 * Set by CreateTemplateTask before it writes the file, then read by its onPostExecute to show
	 * the path.
	 */
	File templateFile;
				
	// Keeps only digits and '+' characters of the given number
	public String sanitizePhoneNumber(final String oldNumber){
		
		String newNumber;
		// Null or empty input returns null rather than an empty string.
		if ((oldNumber == null)||(oldNumber.length()==0))
			return null;
		
		// Input made only of digits is returned unchanged, which skips the copy.
		if (oldNumber.matches("[0-9]+")){
			
			return oldNumber;
			
		}else {
			final ArrayList<Character> chars = new ArrayList<Character>();
			for (int n = 0; n < oldNumber.length(); n++)
				chars.add(oldNumber.charAt(n));
			
			// After a removal the next character slides into index n, so n steps back to test it
			// as well. For example "(555) 12-3" becomes "555123" and "+1 555" becomes "+1555".
			for (int n = 0; n < chars.size(); n++){
				if ((chars.get(n) == '0')||(chars.get(n) == '1')||(chars.get(n) == '2')||(chars.get(n) == '3')||
						(chars.get(n) == '4')||(chars.get(n) == '5')||(chars.get(n) == '6')||(chars.get(n) == '7')||
						(chars.get(n) == '8')||(chars.get(n) == '9')||(chars.get(n) == '+')){
					//No action
				}else{
					chars.remove(n);
					n -= 1;
				}
			}
			
			// If no digit or '+' remains, as with "ab", the result is an empty string, not null.
			newNumber = new String();
			for (int k = 0; k<chars.size(); k++)
				newNumber += chars.get(k);
			return newNumber;
		}
	}
	
	protected void createTemplate(){
		// The file work runs in an AsyncTask, off the UI thread.
		final CreateTemplateTask templateTask = new CreateTemplateTask(this);
		templateTask.execute(new String[]{});
	}
	
	
	/**
	 * Builds a new untitled dialog on each call, and an empty list still opens it with no rows.
	 * Cancelling the dialog unchecks the upload radio, while choosing a row dismisses it through
	 * the adapter.
	 */
	protected void showMatchesDialog(final ArrayList<File> matches){
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.voice_input_matches_dialog);
		dialog.setOnCancelListener(new MatchesDialogCancelListener(this));
		
		final ListView matchesList = (ListView)dialog.findViewById(R.id.matches_list);
		final TextView matchesHeader = (TextView)dialog.findViewById(R.id.matches_header);
		matchesHeader.setText(R.string.Upload_Title);
		final MatchesAdapter adapter = new MatchesAdapter(this, matches, dialog, getActivity());
		matchesList.setAdapter(adapter);
		
		dialog.show();		
	}
	
	protected void loadCsvFiles(){
		
		// The folder path is built the same way as in CreateTemplateTask, so a downloaded template
		// appears in this list.
		final String app_name = getString(R.string.app_name).replaceAll("\\s","");
		final File file = new File (Environment.getExternalStorageDirectory(), app_name+"Zentra");
		if(!file.exists())
			file.mkdirs();
		final File[] files = file.listFiles();
		final ArrayList<File> availableFiles = new ArrayList<File>();
		
		// Only regular files whose path ends in lowercase ".csv" are offered. The dialog is shown
		// even when none are found, or when the folder cannot be listed (listFiles gives null).
		for (File csvFile: files != null ? files : new File[0])
			if(csvFile.isFile())
				if(csvFile.getPath().endsWith(".csv"))
					availableFiles.add(csvFile);
		
		showMatchesDialog(availableFiles);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log("ZENTRA.....UploadDownloadFragment..onActivityCreated...");
		
		final String app_name = getString(R.string.app_name);
		// Any other app name replaces the note text; for the name checked here, the layout's own
		// text stays.
		if (!app_name.equals("SMS Scheduler Free"))
			uploadDownloadNote.setText(R.string.UploadDownloadNoteCall);
		
		// The radios must already be bound by onCreateView because they are dereferenced here.
		uploadRadio.setOnCheckedChangeListener(new UploadRadioListener(this));
		downloadRadio.setOnCheckedChangeListener(new DownloadRadioListener(this));
		
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		getActivity().getActionBar().setTitle(getString(R.string.title_upload_download));
		setHasOptionsMenu(true);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		database = new SmsDatabase(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.fragment_upload_download, container, false);
		uploadRadio = (RadioButton) view.findViewById(R.id.upload_radio);
		downloadRadio = (RadioButton) view.findViewById(R.id.download_radio);
		uploadDownloadNote = (TextView) view.findViewById(R.id.upload_download_note);
		DebugLog.log("ZENTRA.....UploadDownloadFragment..onCreateView...");
		return view;
	}
	
}
