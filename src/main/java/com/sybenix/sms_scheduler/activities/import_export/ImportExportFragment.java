/*
 * Hosts the import/export screen, whose two radio buttons either offer the upgrade dialog in the
 * free build or show a confirmation that starts ImportTask or ExportTask. The fragment holds the
 * state that those listeners and tasks share: the radios, the SmsDatabase and the CSV file name.
 * The lifecycle runs onAttach, then onCreateView, then onActivityCreated, so the database and
 * views exist before the listeners are wired.
 */
package com.sybenix.sms_scheduler.activities.import_export;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;

public class ImportExportFragment extends Fragment {

	RadioButton importRadio;
	RadioButton exportRadio;
	
	private TextView importNote;
	private TextView exportNote;
	private TextView importExportNote;
	
    SmsDatabase db;
    
    /**
     * This is the free build's name. onActivityCreated switches it for other builds, the
     * confirmation texts show it, and ExportTask writes to it.
     */
    String csvFileName = "SmsImportExport.csv";
    
	//======================================================================================================
	//(v)* RESPOND TO USER INTERACTION 
	//======================================================================================================

	/**
	 * Display an upgrade dialog
	 * @param context
	 */
	private AlertDialog showProDialog(Context context){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.DEFAULT_TEXT_TITLE_PRO);
		builder.setMessage(R.string.DEFAULT_TEXT_EXPLANATION_PRO);
		// Buy opens the store listing if it can, and Quit only dismisses the dialog. promptUpgrade
		// ignores the returned dialog.
		builder.setPositiveButton(R.string.buy_button, new BuyClickListener(this, context));
		builder.setNegativeButton(R.string.quit_button, new QuitClickListener(this));
		return builder.show();
	}
	/**
	 * Dismiss the upgrade dialog
	 * @param dialog
	 */
	static void dismissDialog(DialogInterface dialog){
		
		// The null check lets both upgrade buttons pass along whatever DialogInterface they
		// receive.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	public void promptUpgrade()
		{
		showProDialog(getActivity());
		}

	//======================================================================================================
	//*(^) RESPOND TO USER INTERACTION 
	//======================================================================================================
	
	//======================================================================================================
	//(v) LIFE-CYCLE METHODS
	//======================================================================================================
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Refine the text to fit to the app
		
		if (!getString(R.string.app_name).equals("SMS Scheduler Free")){
			// Views found in onCreateView are already set here. The same app_name test picks free
			// or paid in every listener, so only non-free builds get the call notes and file name.
			importNote.setText(R.string.ImportNoteCall);
			exportNote.setText(R.string.ExportNoteCall);
			csvFileName = "SmsCallImportExport.csv";
			importExportNote.setText(R.string.ImportExportNoteCall);
		}
		
		// Each check listener unchecks the other radio, so at most one stays checked. The cancel
		// listeners uncheck their own radio.
		importRadio.setOnCheckedChangeListener(new ImportCheckListener(this));
		exportRadio.setOnCheckedChangeListener(new ExportCheckListener(this));
		
		//initialize the actionbar
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		
		//set title
		getActivity().getActionBar().setTitle(getString(R.string.title_import_export));
		
        //display options
        setHasOptionsMenu(true);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The database is only created here. The export listener and task open it around each use
		// and close it afterwards.
		db = new SmsDatabase(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_import_export, container, false);
		
		//initialize UI
        importRadio = (RadioButton)view.findViewById(R.id.import_radio);
        importNote = (TextView)view.findViewById(R.id.import_note);
        
        exportRadio = (RadioButton)view.findViewById(R.id.export_radio);
        exportNote = (TextView)view.findViewById(R.id.export_note);

        importExportNote = (TextView)view.findViewById(R.id.import_export_note);
        
        return view;
	}

}
