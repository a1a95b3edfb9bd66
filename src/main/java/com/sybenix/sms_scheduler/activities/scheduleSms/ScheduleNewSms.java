/*
 * Composes a new scheduled SMS on top of ScheduleSmsActivity. onCreate takes a prefilled number
 * from the intent's data URI or the INTENTNUMBER extra, an optional message from
 * CALLREMINDERMESSAGE, sets the title from scheduleType, resets the repeat settings to defaults,
 * computes chips per row and then calls setupViews. Back, home and cancel all go through
 * confirmDiscard, which asks before leaving unless nothing was entered; done calls scheduleSms.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleNewSms extends ScheduleSmsActivity {

	/**
	 * A number given before contacts have loaded is added once they are (ScheduleSmsActivity.loadData).
	 */
	private void loadRecipient (String number) {
				
		// Empty or null numbers are ignored; before contacts load nothing is added here.
		if(number == null || number.length() == 0)
			return;
		else if (SmsSchedulerApplicationTrial.contactsLoaded)
			addRecipient(number);							
	}
	
	@Override
	protected void onDoneClicked() {
		scheduleSms();
	}
	
	protected void confirmDiscard() {
		
		DebugLog.log("ULKA...........handleBack...Recipients.size()="+recipients.size());
		
		int textStringId = R.string.message_discarded;
		// Any nonzero scheduleType picks the call wording for the discard prompt.
		if(scheduleType != 0) textStringId = R.string.message_discarded_call;
		
		Dialog exitConfirmationDialog;
		// scheduleType 1 with recipients uses its own pair of button listeners and always shows
		// the call wording.
		if(scheduleType == 1 && recipients.size() != 0) {
			exitConfirmationDialog = new Dialog(ScheduleNewSms.this, R.style.DialogAppSmsTheme);
			exitConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitConfirmationDialog.setContentView(R.layout.confirmation_dialog);
			exitConfirmationDialog.setCancelable(false);
			
			TextView info_text = (TextView) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_text);
			Button yesButton = (Button) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_yes_button);
			Button noButton = (Button) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_no_button);
						
			info_text.setText(getString(R.string.message_discarded_call));
			yesButton.setText(getString(R.string.Yes));
			noButton.setText(getString(R.string.No));		

			yesButton.setOnClickListener(new ExitConfirmListener(this, exitConfirmationDialog));
	    	noButton.setOnClickListener(new ExitDialogDismissListener(this, exitConfirmationDialog));		
			
		} else if (recipients.size() == 0 && messageInput.getText().toString().trim().length() == 0 ) {
			finish();
			return;
		} else {
			exitConfirmationDialog = new Dialog(ScheduleNewSms.this, R.style.DialogAppSmsTheme);
			exitConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitConfirmationDialog.setContentView(R.layout.confirmation_dialog);
			exitConfirmationDialog.setCancelable(false);
			
			TextView info_text = (TextView) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_text);
			Button yesButton = (Button) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_yes_button);
			Button noButton = (Button) exitConfirmationDialog.findViewById(R.id.confirmation_dialog_no_button);
						
			info_text.setText(getString(textStringId));
			yesButton.setText(getString(R.string.Yes));
			noButton.setText(getString(R.string.No));		

			yesButton.setOnClickListener(new ExitCancelListener(this, exitConfirmationDialog));
	    	noButton.setOnClickListener(new ExitDialogKeepListener(this, exitConfirmationDialog));	
		}
		
		exitConfirmationDialog.show();
	}
	
	@Override
	public void onBackPressed(){
		confirmDiscard();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
		
	    Intent intent = getIntent();
	    Uri numberData = intent.getData();
	    // For a URI such as "smsto:12345" the scheme-specific part is "12345"; with a URI, the
	    // message extra is not read.
	    if(numberData != null) {
	    	intentNumber = numberData.getSchemeSpecificPart();			
	    } else {
	    	intentNumber = intent.getStringExtra("INTENTNUMBER");
	    	String message = intent.getStringExtra("CALLREMINDERMESSAGE");	    	
	    	if(message != null) {
	    		messageInput.setText(formatMessage(this, message));
	    		// The counter is set from the formatted text now in the input, so it matches what
	    		// the user sees.
	    		characterCountView.setText(String.valueOf(messageInput.getText().toString().length()));
	    	}
	    }
	    
	    DebugLog.log("ULKA ....ScheduleNewSms....onCreate...intentNumber="+intentNumber);
	    
	    loadRecipient(intentNumber);
	    	    	    
	    if(scheduleType == 0) getActionBar().setTitle(getString(R.string.schedule_sms));
	    else getActionBar().setTitle(getString(R.string.schedule_sms_call));
	    
	    repeatMode = 0;
		List<Boolean> weekDays = new ArrayList <Boolean> ();
		// Inserting at index 0 seven times yields seven false entries; position does not matter
		// since all are equal. Month days get 31 the same way.
		for(int i=0; i<7; i++) weekDays.add(0, new Boolean (false));
		List<Boolean> monthDays = new ArrayList<Boolean>();
		for(int i=0; i<31; i++) monthDays.add(0, new Boolean (false));
		
		repeatSettings.put("repeat_hash_frequency", 1);
		repeatSettings.put("repeat_hash_week_boolean", weekDays);
		repeatSettings.put("repeat_hash_month_boolean", monthDays);
		repeatSettings.put("repeat_hash_end_mode", 0);
		repeatSettings.put("repeat_hash_end_frequency", 1);
		repeatSettings.put("repeat_hash_end_date", new Date ());
		repeatSettings.put("repeat_hash_last_sent_time", 0L);	
		    
	    DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The cast truncates, e.g. a 1080-pixel-wide screen with chipWidth 150 gives (1080 - 159)
		// / 150 = 6.14, so 6 chips per row.
		chipsPerRow = (int) ((displayMetrics.widthPixels - 159) / chipWidth);		
				
		setupViews();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Home and the cancel action both confirm before discarding; only the done action
	    // schedules.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	confirmDiscard();
	        return true;
	    case R.id.schedule_sms_action_cancel:
	    	confirmDiscard();
	        return true;
	    case R.id.schedule_sms_action_done:
	    	onDoneClicked();
	        return true;	        
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void onStart() {				
		super.onStart();
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}

}
