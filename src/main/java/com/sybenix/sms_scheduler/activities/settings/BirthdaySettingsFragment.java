/*
 * Birthday reminder settings screen: it shows and edits the stored birthday message, the SMS and
 * call times, the send delay and several toggles, all kept in the app's private SharedPreferences
 * file. The Android lifecycle sets it up in order: onAttach creates the SmsDatabase, onCreateView
 * finds every view, onActivityCreated loads prefs and fills and wires the views, and onStart shows
 * the two times. Each control gets a small listener class from this package that holds the
 * fragment and reads its package-private fields and prefs. Changes that affect birthday SMS or
 * call schedules delete the old schedules through the database and start a ContactsLoadTask, SMS
 * paths in mode 2 and call paths in mode 3.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for Birthday Reminder Settings.
 * 
 */
public class BirthdaySettingsFragment extends Fragment {

	CheckBox smsCheck;
	CheckBox contactNameCheck;
	CheckBox callOnBirthdayCheck;
	TextView smsTimeView;
	TextView callTimeView;
	/**
	 * Created in onAttach; opened writable and closed around each schedule deletion, here and in
	 * the listeners.
	 */
	SmsDatabase scheduler;
	/**
	 * Assigned in onActivityCreated, which runs before onStart and before any listener is
	 * attached, so both can read it.
	 */
	SharedPreferences prefs;
	protected EditText messageInput;
	TextView delayView;

	private TextView saveButton;
	private String birthdayMessage;
	private TextView noteView;
	private Button syncButton;
	CheckBox missedCallCheck;
	private TextView missedCallLabel;
	private TextView autoCallLabel;
	CheckBox autoCallCheck;
	private TextView callTimeLabel;
	private TextView callOnBirthdayLabel;

	/**
	 * Storage format for BIRTHDAY_CALL_TIME and BIRTHDAY_SMS_TIME, used for both writing and
	 * parsing whatever the device's 24-hour setting is; display uses a separate formatter.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DebugLog.log("ZENTRA.....SettingsFragment..onActivityCreated...");

		// Same preferences file as the Home activity, so values written here are read elsewhere
		// under the same keys.
		prefs = getActivity().getSharedPreferences(Home.prefsFileName, Context.MODE_PRIVATE);

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);

		getActivity().getActionBar().setTitle(
				getString(R.string.title_settings));

		setHasOptionsMenu(true);
		
		// Call, missed-call and auto-call controls become visible only when the app name differs
		// from the free edition's name; otherwise they keep the visibility set in the layout.
		if(!getString(R.string.app_name).equals("SMS Scheduler Free")) {
			// Show all options if Paid app
			callTimeLabel.setVisibility(View.VISIBLE);
			callTimeView.setVisibility(View.VISIBLE);
			callOnBirthdayLabel.setVisibility(View.VISIBLE);
			callOnBirthdayCheck.setVisibility(View.VISIBLE);
			missedCallLabel.setVisibility(View.VISIBLE);
			missedCallCheck.setVisibility(View.VISIBLE);
			autoCallLabel.setVisibility(View.VISIBLE);
			autoCallCheck.setVisibility(View.VISIBLE);
			
			noteView.setText(getString(R.string.note_birthday_sms_call));
			
		}
		
		// The default message resource is used only when no message was ever stored; a stored
		// empty message leaves the field blank and focuses it instead.
		birthdayMessage = prefs.getString("BIRTHDAY_MESSAGE", getActivity().getString(R.string.default_birthday_message));

		if (birthdayMessage == null || birthdayMessage.length()==0) {
			messageInput.requestFocus();
		}
		else {
			messageInput.setText(birthdayMessage);
		}
		
		// Delay text: the seconds part defaults to 0 and minutes are prefixed only when positive;
		// e.g. 2 minutes and 0 seconds gives 2, the Min string, 0, the Sec string.
		// DelayDialogOkListener rebuilds the same text after an edit.
		int DelayInSeconds = prefs.getInt("DELAY_IN_SECONDS", 0);
		int DelayInMinutes = prefs.getInt("DELAY_IN_MINUTES", 0);
		String DelayString = String.valueOf(0)+" "+getString(R.string.Sec);
		if (DelayInSeconds>0) {
			DelayString = String.valueOf(DelayInSeconds)+" "+getString(R.string.Sec);		
		}
		if (DelayInMinutes>0) {
			DelayString = String.valueOf(DelayInMinutes)+" "+getString(R.string.Min)+" "+DelayString;		
		}
		
		
		delayView.setText(DelayString);

		delayView.setOnClickListener(new ShowDelayDialogListener(this));

		// Each checkbox starts from its stored flag, false when the key is absent, and then gets
		// its listener.
		smsCheck.setChecked(prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false));

		smsCheck.setOnClickListener(new SmsCheckListener(this));

		contactNameCheck.setChecked(prefs.getBoolean(
				"INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS", false));

		contactNameCheck.setOnClickListener(new ContactNameCheckListener(this));

		callOnBirthdayCheck.setChecked(prefs.getBoolean(
				"CALL_ON_BIRTHDAY", false));

		callOnBirthdayCheck.setOnClickListener(new CallCheckListener(this));
		
		syncButton.setOnClickListener(new SyncButtonListener(this));

		callTimeView.setOnClickListener(new CallTimeClickListener(this));
		
		smsTimeView.setOnClickListener(new SmsTimeClickListener(this));

		
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		missedCallCheck.setChecked(prefs.getBoolean(
				"SHOW_MISSED_CALL", false));
		missedCallCheck.setOnClickListener(new MissedCallToggleListener(this));
		
		autoCallCheck.setChecked(prefs.getBoolean(
				"MAKE_AUTO_CALL", false));

		autoCallCheck.setOnClickListener(new AutoCallCheckListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The database helper is made here, before any view or listener exists that could use it.
		scheduler = new SmsDatabase(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLog.log("ZENTRA.....SettingsFragment..onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		// Views are only looked up here; onActivityCreated, which runs afterwards, sets their
		// contents and listeners.
		smsCheck = (CheckBox) view.findViewById(R.id.birthday_sms_check);
		messageInput = (EditText) view
				.findViewById(R.id.birthday_message_space);
		contactNameCheck = (CheckBox) view
				.findViewById(R.id.contact_birthday_sms_check);
		callOnBirthdayCheck = (CheckBox) view
				.findViewById(R.id.birthday_call_check);

		callTimeLabel = (TextView) view.findViewById(R.id.call_time);
		callOnBirthdayLabel = (TextView) view.findViewById(R.id.call_on_birthday);
		callTimeView = (TextView) view.findViewById(R.id.birthday_call_time);
		smsTimeView = (TextView) view.findViewById(R.id.birthday_sms_time);
		noteView = (TextView) view.findViewById(R.id.note);
		missedCallLabel = (TextView) view.findViewById(R.id.missed_call_text);
		missedCallCheck = (CheckBox) view
				.findViewById(R.id.missed_call_check);
		syncButton = (Button) view.findViewById(R.id.sync_button);
		autoCallLabel = (TextView) view.findViewById(R.id.auto_call_text);
		autoCallCheck = (CheckBox) view
				.findViewById(R.id.auto_call_check);

		saveButton = (TextView) view.findViewById(R.id.birthday_message_save);
		delayView = (TextView) view.findViewById(R.id.delay_number_button);

		DebugLog.log("ZENTRA.....SettingsFragment..onCreateView...");
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		DebugLog.log("ZENTRA..........SettingsFragment  ..onDestroy.........");

	}

	@Override
	public void onPause() {
		super.onPause();

		DebugLog.log("ZENTRA.............SettingsFragment............onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("ZENTRA.....SettingsFragment..onResume...");
	}

	@Override
	public void onStart() {
		super.onStart();

		DebugLog.log("ZENTRA.....SettingsFragment..onStart...");
		
		// The stored call time is parsed with the fixed storage format and shown in the device's
		// 12- or 24-hour style; e.g. stored 09:30 PM appears as 21:30 when 24-hour format is on.
		String callTime = prefs.getString("BIRTHDAY_CALL_TIME", null);

		SimpleDateFormat formatter = null; 
		if (DateFormat.is24HourFormat(this.getActivity())) {
	         formatter = new SimpleDateFormat("HH:mm");          
	     } else {
	         formatter = new SimpleDateFormat("hh:mm aa");          
	     }

		Date time=null;	
		if (callTime!=null) {
			// If parsing fails, the exception is printed and this fresh Date, the current time, is
			// shown.
			time = new Date();
			try {
				time = timeFormat.parse(callTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			callTimeView.setText(formatter.format(time));		
		}
		else {
			// No stored time yet: 8:00 today is written to prefs so the dialogs and later reads
			// find a value, and is then shown.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("BIRTHDAY_CALL_TIME",timeFormat.format(calendar.getTime()));
			editor.commit();
			
			callTimeView.setText(formatter.format(calendar.getTime()));
		}
		
		// The SMS time goes through the same steps with BIRTHDAY_SMS_TIME and smsTimeView.
		String smsTime = prefs.getString("BIRTHDAY_SMS_TIME", null);

		Date smsTime1=null;	
		if (smsTime!=null) {
			smsTime1 = new Date();
			try {
				smsTime1 = timeFormat.parse(smsTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			smsTimeView.setText(formatter.format(smsTime1));		
		}
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("BIRTHDAY_SMS_TIME",timeFormat.format(calendar.getTime()));
			editor.commit();
			
			smsTimeView.setText(formatter.format(calendar.getTime()));
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		DebugLog.log("ZENTRA.............SettingsFragment............onStop");

	}

	/**
	 * Opens a dialog with seconds and minutes pickers preset from prefs; DelayDialogOkListener
	 * saves both values and updates delayView, while the cancel listener only closes it.
	 */
	final void showDelayDialog() {

		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps don't close it, so only the two buttons do.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.two_number_picker);
		final NumberPicker secondsPicker = (NumberPicker) dialog.findViewById(R.id.sec_number_picker);
		final NumberPicker minutesPicker = (NumberPicker) dialog.findViewById(R.id.min_number_picker);
		
		final Button okButton = (Button) dialog.findViewById(R.id.number_dialog_ok_button);
		final Button cancelButton = (Button) dialog
				.findViewById(R.id.number_dialog_cancel_button);


		// Seconds range from 0 to 59 and minutes from 0 to 500, both wrapping, so scrolling past
		// 59 seconds returns to 0.
		secondsPicker.setMinValue(0);
		secondsPicker.setMaxValue(59);
			

		secondsPicker.setWrapSelectorWheel(true);
		secondsPicker.setValue(prefs.getInt(
				"DELAY_IN_SECONDS", 0));

		minutesPicker.setMinValue(0);
		minutesPicker.setMaxValue(500);
			

		minutesPicker.setWrapSelectorWheel(true);
		minutesPicker.setValue(prefs.getInt(
				"DELAY_IN_MINUTES", 0));
		
		cancelButton
				.setOnClickListener(new DelayDialogCancelListener(this,dialog));		
		okButton.setOnClickListener(new DelayDialogOkListener(this,secondsPicker,minutesPicker, dialog));
		

		dialog.show();
	}

	/**
	 * Opens a time picker preset to the stored call time (8:00 if none) in the device's 12- or
	 * 24-hour mode; the starting hour and minute go to CallTimeOkListener so that an unchanged
	 * pick saves nothing.
	 */
	final void showCallTimeDialog() {

		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.time_picker);
		dialog.setCancelable(false);
		final TimePicker picker = (TimePicker) dialog.findViewById(R.id.settings_time_picker);
		
		final Button okButton = (Button) dialog.findViewById(R.id.time_dialog_ok_button);
		final Button cancelButton = (Button) dialog
				.findViewById(R.id.time_dialog_cancel_button);

		picker.setIs24HourView(DateFormat.is24HourFormat(this.getActivity()));   
		
		// Display formatter handed to the OK listener for callTimeView, separate from the storage
		// format in timeFormat.
		SimpleDateFormat formatter = null; 
		if (DateFormat.is24HourFormat(this.getActivity())) {
	         formatter = new SimpleDateFormat("HH:mm");          
	     } else {
	         formatter = new SimpleDateFormat("hh:mm aa");          
	     }

		String callTime = prefs.getString("BIRTHDAY_CALL_TIME", null);
		Date myTime;
		if (callTime!=null) {
			myTime = new Date();
			try {
				// On parse failure the picker starts at the current time, taken from the fresh
				// Date above.
				myTime = timeFormat.parse(callTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Date.getHours gives the hour of day from 0 to 23, which is what setCurrentHour takes
			// in both modes.
			picker.setCurrentHour(myTime.getHours());
			picker.setCurrentMinute(myTime.getMinutes());
		}
		else {
			picker.setCurrentHour(8);
			picker.setCurrentMinute(0);
			
		}

		// Read back from the picker rather than from prefs, so both branches give the baseline the
		// OK listener compares against.
		final int initialHour = picker.getCurrentHour();			
		final int initialMinute = picker.getCurrentMinute();			
		
		okButton.setOnClickListener(new CallTimeOkListener(this,picker,initialHour,initialMinute,formatter, dialog));		
		cancelButton
				.setOnClickListener(new CallTimeDialogCancelListener(this,dialog));
		
		dialog.show();
	}

	
	/**
	 * Same as showCallTimeDialog but for BIRTHDAY_SMS_TIME, with SmsTimeOkListener and
	 * SmsTimeDialogCancelListener.
	 */
	final void showSmsTimeDialog() {

		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.time_picker);
		dialog.setCancelable(false);
		final TimePicker picker = (TimePicker) dialog.findViewById(R.id.settings_time_picker);
		
		final Button okButton = (Button) dialog.findViewById(R.id.time_dialog_ok_button);
		final Button cancelButton = (Button) dialog
				.findViewById(R.id.time_dialog_cancel_button);

		picker.setIs24HourView(DateFormat.is24HourFormat(this.getActivity()));   
		
		SimpleDateFormat formatter = null; 
		if (DateFormat.is24HourFormat(this.getActivity())) {
	         formatter = new SimpleDateFormat("HH:mm");          
	     } else {
	         formatter = new SimpleDateFormat("hh:mm aa");          
	     }

		String smsTime = prefs.getString("BIRTHDAY_SMS_TIME", null);
		Date myTime;
		
		if (smsTime!=null) {
			myTime = new Date();
			try {
				myTime = timeFormat.parse(smsTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			picker.setCurrentHour(myTime.getHours());
			picker.setCurrentMinute(myTime.getMinutes());
		}
		else {
			picker.setCurrentHour(8);
			picker.setCurrentMinute(0);
			
		}
		
		final int initialHour = picker.getCurrentHour();			
		final int initialMinute = picker.getCurrentMinute();		
		
		okButton.setOnClickListener(new SmsTimeOkListener(this,picker,initialHour,initialMinute,formatter, dialog));		
		cancelButton
				.setOnClickListener(new SmsTimeDialogCancelListener(this,dialog));
		
		dialog.show();
	}

	/**
	 * Stores the trimmed message text, then, for each enabled birthday feature, deletes its
	 * existing schedules and starts the load task: mode 2 when SEND_BIRTHDAY_MESSAGE is set, mode
	 * 3 when CALL_ON_BIRTHDAY is set. With both off, only the text is saved. Empty input stores an
	 * empty string, which onActivityCreated later shows as a blank, focused field.
	 */
	final void saveBirthdayMessage() {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("BIRTHDAY_MESSAGE", messageInput.getText().toString()
				.trim());
		// commit writes synchronously, so the message is stored before either load task is
		// started.
		editor.commit();
		if (prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false)) {
			// The database is opened only for the deletion and closed before the task starts.
			scheduler.openWritable();
			scheduler.deleteBirthdaySmsSchedules(getActivity());
			scheduler.close();
			new ContactsLoadTask(getActivity(), 2).execute();
		}
		if (prefs.getBoolean("CALL_ON_BIRTHDAY", false)) {
			scheduler.openWritable();
			scheduler.deleteBirthdayCallSchedules(getActivity());
			scheduler.close();
			new ContactsLoadTask(getActivity(), 3).execute();
		}
	}

}
