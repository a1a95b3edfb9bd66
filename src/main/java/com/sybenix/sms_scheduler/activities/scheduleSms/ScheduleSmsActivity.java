package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;
import com.sybenix.sms_scheduler.utils.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

/**
 * The compose screen that ScheduleNewSms and EditScheduledSms build on (its logs call it
 * AbstractScheduleSms): recipients typed as chips or picked from the contacts, the message, the
 * send time and the repeat settings. Done stores the message with its recipients and arms the one
 * alarm when it is now the earliest; a message without recipients or text is kept as a draft.
 */
public abstract class ScheduleSmsActivity extends Activity {

	static final int STATE_LOADING = 1;
	static final int STATE_LOADED = 2;
	/** Values of mode: a new message (0), an edit that replaces the row, a reschedule that adds one. */
	static final int editMode = 1;
	static final int rescheduleMode = 2;
	/** Request 2 is the contact picker. */
	private static final int VOICE_REQUEST = 3;

	ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	ArrayList<Recipient> originalRecipients = new ArrayList<Recipient>();
	/** Rows of the recipients dialog; confirming it copies them back into recipients. */
	ArrayList<Recipient> detailRecipients = new ArrayList<Recipient>();
	RecipientDetailAdapter detailAdapter;
	RecipientStack removedRecipients;
	/** The autocomplete suggestions, filled by filterSuggestions. */
	ArrayList<Contact> contacts = new ArrayList<Contact>();

	AutoCompleteTextView recipientInput;
	/** Opens the recipients dialog; shown only while there are recipients. */
	View recipientsDetailButton;
	View recipientRow;
	LinearLayout recipientContainer;
	/** Hint with no recipients, and with recipients but no chip on the only row. */
	String recipientsHint, singleGroupHint;
	ArrayList<RecipientGroup> recipientGroups = new ArrayList<RecipientGroup>();
	RecipientGroup firstRow, currentRow, overflowRow;
	int dropDownWidth, maxRowWidth, columnWidth, tailWidth, chipsPerRow;
	int chipWidth = 200;
	float widthRatio = 0.8f;
	float density;
	Paint textPaint, measurePaint;
	boolean backspacePending;
	LayoutInflater layoutInflater;
	InputMethodManager inputMethodManager;

	EditText messageInput;
	TextView characterCountView;
	ArrayList<String> templates = new ArrayList<String>();
	SmsDatabase database;
	String originalMessage;

	GregorianCalendar calendar, endCalendar;
	/** The send time; also the start of the repeat. */
	Date scheduledDate = new Date();
	Date endDateValue;
	SimpleDateFormat timeFormat, dateFormat;
	TextView dateTextView, timeTextView, repeatTextView;

	HashMap<String, Object> repeatSettings = new HashMap<String, Object>();
	int repeatMode;
	Button endsButton;

	/** 0 SMS, 1 call reminder (the MODE extra). */
	int scheduleType;
	/** The TYPE extra: 1 birthday, 2 scheduled by the user. */
	int type;
	int mode;
	long smsId = -1;
	String intentNumber;

	Dialog loadingDialog;
	int loadState;
	String pendingData;
	boolean loadPending;
	Object actionTarget, actionData;
	private DialogControlReceiver dialogControlReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_sms);
		database = new SmsDatabase(this);
		layoutInflater = getLayoutInflater();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		density = getResources().getDisplayMetrics().density;
		scheduleType = getIntent().getIntExtra("MODE", 0);
		type = getIntent().getIntExtra("TYPE", 2);
		timeFormat = new SimpleDateFormat(DateFormat.is24HourFormat(this) ? "HH:mm" : "hh:mm aa");
		dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");

		recipientRow = findViewById(R.id.schedule_sms_recipient_row);
		recipientContainer = (LinearLayout) findViewById(R.id.schedule_sms_recipient_container);
		recipientInput = (AutoCompleteTextView) findViewById(R.id.schedule_sms_recipient_input);
		recipientsDetailButton = findViewById(R.id.schedule_sms_show_recipients_button);
		messageInput = (EditText) findViewById(R.id.schedule_sms_message);
		characterCountView = (TextView) findViewById(R.id.schedule_sms_character_count);
		dateTextView = (TextView) findViewById(R.id.schedule_sms_date_text);
		timeTextView = (TextView) findViewById(R.id.schedule_sms_time_text);
		repeatTextView = (TextView) findViewById(R.id.schedule_sms_repeat_text);
		textPaint = recipientInput.getPaint();
		measurePaint = recipientInput.getPaint();
		recipientsHint = getString(R.string.enter_recipients);
		singleGroupHint = getString(scheduleType == 0 ? R.string.show_recipients : R.string.show_recipients_call);

		detailAdapter = new RecipientDetailAdapter(this);
		removedRecipients = new RecipientStack(this);

		loadingDialog = new Dialog(this, R.style.DialogAppSmsTheme);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.wait_dialog);
		loadingDialog.setCancelable(false);
		dialogControlReceiver = new DialogControlReceiver(this);
		registerReceiver(dialogControlReceiver, new IntentFilter("com.sybenix.sms_scheduler.DIALOG_CONTROL_ACTION"));

		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (getSharedPreferences("MyPrefsFile AbstractScheduleSms", MODE_PRIVATE).getBoolean("SHOW_MESSAGE", true)) {
			Dialog tipDialog = new Dialog(this, R.style.DialogAppSmsTheme);
			tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tipDialog.setContentView(R.layout.schedule_sms_tip_dialog);
			CheckBox dontShowCheckBox = (CheckBox) tipDialog.findViewById(R.id.schedule_sms_tip_check);
			tipDialog.findViewById(R.id.schedule_sms_tip_check_label).setOnClickListener(new CheckBoxToggleListener(this, dontShowCheckBox));
			tipDialog.findViewById(R.id.schedule_sms_tip_ok_button).setOnClickListener(new DontShowAgainListener(this, dontShowCheckBox, tipDialog));
			tipDialog.show();
		}
	}

	/**
	 * Waits for the contacts when they are not loaded yet: DialogControlReceiver then adds the
	 * number that came with the intent (loadData) and lets the screen match its recipients again
	 * (continueLoad).
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!SmsSchedulerApplicationTrial.contactsLoaded && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadState = STATE_LOADING;
			pendingData = intentNumber;
			loadPending = true;
			new ContactsLoadTask(this, 4).execute();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dialogControlReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_sms, menu);
		return true;
	}

	/** What Done does. */
	protected abstract void onDoneClicked();

	/** Attaches the listeners and shows the state the subclass has set up. */
	protected void setupViews() {
		recipientInput.addTextChangedListener(new RecipientTextWatcher(this));
		recipientInput.setOnKeyListener(new BackspaceKeyListener(this));
		recipientInput.setOnClickListener(new DropDownClickListener(this));
		recipientInput.setAdapter(new SuggestionAdapter(this, contacts, this));
		recipientRow.setOnClickListener(new FocusRecipientClickListener(this));
		findViewById(R.id.schedule_sms_to_label).setOnClickListener(new InputFocusListener(this));
		recipientContainer.setOnClickListener(new ShowKeyboardClickListener(this));
		recipientsDetailButton.setOnClickListener(new ShowRecipientsListener(this));
		findViewById(R.id.schedule_sms_contacts_button).setOnClickListener(new OpenContactsListener(this));
		findViewById(R.id.schedule_sms_templates_button).setOnClickListener(new TemplatesClickListener(this));
		findViewById(R.id.schedule_sms_save_template_button).setOnClickListener(new SaveTemplateClickListener(this));
		dateTextView.setOnClickListener(new DateTextClickListener(this));
		timeTextView.setOnClickListener(new TimeTextClickListener(this));
		repeatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog edits a copy; cancelling it puts the map it was given back.
				Dialog dialog = new Dialog(ScheduleSmsActivity.this, R.style.DialogAppSmsTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.repeat_settings);
				dialog.setCancelable(false);
				HashMap<String, Object> saved = repeatSettings;
				repeatSettings = new HashMap<String, Object>(saved);
				new RepeatSettingsDialog(ScheduleSmsActivity.this, repeatMode, saved, dialog);
				dialog.show();
			}
		});
		actionTarget = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		actionData = VOICE_REQUEST;
		View voiceButton = findViewById(R.id.schedule_sms_voice_button);
		voiceButton.setOnClickListener(new ClickActionListener(this));
		if (getPackageManager().queryIntentActivities((Intent) actionTarget, 0).size() == 0)
			voiceButton.setVisibility(View.GONE);
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				characterCountView.setText(String.valueOf(s.length()));
			}
		});

		// A row is measured once laid out, then taken out again.
		RecipientGroup measureRow = new RecipientGroup(this, false);
		recipientContainer.addView(measureRow.layout);
		measureRow.layout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this, measureRow.layout, measureRow));

		dateTextView.setText(dateFormat.format(scheduledDate));
		timeTextView.setText(timeFormat.format(scheduledDate));
		refreshRepeatSummary();
		refreshRecipientViews();
	}

	/**
	 * Back to one row holding only the input: recipients from the picker, the dialog or the
	 * database show through the hint and the recipients button, typed ones as chips.
	 */
	protected void refreshRecipientViews() {
		if (recipientInput.getParent() != null)
			((ViewGroup) recipientInput.getParent()).removeView(recipientInput);
		for (RecipientGroup row : recipientGroups)
			recipientContainer.removeView(row.layout);
		if (overflowRow != null)
			recipientContainer.removeView(overflowRow.layout);
		overflowRow = null;
		recipientGroups.clear();
		firstRow = new RecipientGroup(this, false);
		currentRow = firstRow;
		recipientGroups.add(firstRow);
		firstRow.layout.addView(recipientInput);
		recipientContainer.addView(firstRow.layout, 0);
		boolean none = recipients.size() == 0 || (recipients.size() == 1 && recipients.get(0).name.equals(" "));
		recipientInput.setHint(none ? recipientsHint : singleGroupHint);
		recipientsDetailButton.setVisibility(none ? View.GONE : View.VISIBLE);
	}

	View createRecipientView(Recipient r) {
		View chip = layoutInflater.inflate(R.layout.schedule_sms_recipient, recipientContainer, false);
		((TextView) chip.findViewById(R.id.schedule_sms_chip_name)).setText(r.name);
		chip.setOnClickListener(new RecipientChipClickListener(this, chip, r));
		chip.findViewById(R.id.schedule_sms_chip_remove).setOnClickListener(new RecipientRemoveListener(this, chip, r));
		return chip;
	}

	/**
	 * Puts a chip at the end of the last row, before the input, opening a new row when the chip
	 * would pass maxRowWidth. A chip counts its width / widthRatio, as BackspaceKeyListener takes it off.
	 */
	void addView(View chip) {
		chip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float weight = chip.getMeasuredWidth() / widthRatio;
		if (recipientInput.getParent() != null)
			((ViewGroup) recipientInput.getParent()).removeView(recipientInput);
		if (overflowRow != null)
			recipientContainer.removeView(overflowRow.layout);
		overflowRow = null;
		if (maxRowWidth > 0 && currentRow.recipients.size() > 0 && currentRow.rowWeight + weight > maxRowWidth) {
			RecipientGroup row = new RecipientGroup(this, false);
			recipientContainer.addView(row.layout, recipientContainer.indexOfChild(currentRow.layout) + 1);
			recipientGroups.add(row);
			currentRow = row;
		}
		currentRow.layout.addView(chip);
		currentRow.recipients.add(chip);
		currentRow.rowWeight += weight;
		currentRow.layout.addView(recipientInput);
		recipientInput.requestFocus();
	}

	/** Takes a chip out of its row; an emptied row goes unless it is the only one. */
	void removeElement(View chip) {
		for (RecipientGroup row : recipientGroups) {
			if (row.recipients.remove(chip)) {
				row.rowWeight -= chip.getWidth() / widthRatio;
				row.layout.removeView(chip);
				if (row.recipients.size() == 0 && recipientGroups.size() > 1) {
					row.layout.removeView(recipientInput);
					recipientContainer.removeView(row.layout);
					recipientGroups.remove(row);
					firstRow = recipientGroups.get(0);
					currentRow = recipientGroups.get(recipientGroups.size() - 1);
					if (recipientInput.getParent() == null)
						currentRow.layout.addView(recipientInput);
				}
				return;
			}
		}
	}

	/**
	 * Adds a number given with the intent: as the contact that has it, otherwise as a bare number.
	 * Before setupViews it only joins the list.
	 */
	protected void addRecipient(String number) {
		Recipient r = null;
		for (Contact contact : SmsSchedulerApplicationTrial.contacts)
			for (LabeledValue phone : contact.recipients)
				if (r == null && phone.number.equals(number))
					r = new Recipient(-1, 2, contact.name, contact.id, -1, 0, 0, phone.number, phone.type);
		if (r == null)
			r = new Recipient(-1, 1, number, -1, -1, 0, 0, number, "");
		recipients.add(r);
		if (currentRow != null) {
			addView(createRecipientView(r));
			recipientInput.setHint(" ");
			recipientsDetailButton.setVisibility(View.VISIBLE);
		}
	}

	/** The number waiting for the contacts, once they are loaded. */
	void loadData(String number) {
		if (number != null && number.length() > 0)
			addRecipient(number);
	}

	/** The second step after the contacts are loaded; EditScheduledSms matches its recipients again. */
	void continueLoad() {
	}

	/** Text given to the message editor. */
	protected CharSequence formatMessage(android.content.Context context, String text) {
		return text;
	}

	/** The contacts whose name or one of whose numbers contains the typed text. */
	static void filterSuggestions(ScheduleSmsActivity activity, CharSequence constraint) {
		String typed = constraint.toString().trim().toLowerCase();
		for (Contact contact : SmsSchedulerApplicationTrial.contacts) {
			boolean match = contact.name.toLowerCase().contains(typed);
			for (LabeledValue phone : contact.recipients)
				match = match || phone.number.contains(typed);
			if (match && contact.recipients.size() > 0)
				activity.contacts.add(contact);
		}
	}

	void updateTemplates() {
		templates.clear();
		database.openReadable();
		Cursor c = database.queryTemplates();
		if (c != null && c.moveToFirst()) {
			do {
				templates.add(c.getString(c.getColumnIndex("content")));
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		database.close();
	}

	/** Shows the repeat mode on the screen, with its interval when that is more than 1. */
	void refreshRepeatSummary() {
		int[] modes = { R.string.No_Repetition, R.string.Minutely, R.string.Hourly, R.string.Daily, R.string.Weekly,
				R.string.Monthly, R.string.Yearly };
		int[] units = { 0, R.string.Minutes, R.string.Hours, R.string.Days, R.string.Weeks, R.string.Months, R.string.Years };
		// A message that does not repeat may have no settings (an edit reads them only for a repeat).
		Number frequency = (Number) repeatSettings.get("repeat_hash_frequency");
		String summary = getString(modes[repeatMode]);
		if (repeatMode > 0 && frequency.intValue() > 1)
			summary = summary + " (" + getString(R.string.label_repeat_every) + " " + frequency.intValue() + " " + getString(units[repeatMode]) + ")";
		repeatTextView.setText(summary);
	}

	void showDateTimeDialog() {
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_time_picker);
		DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.new_date_picker);
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.new_time_picker);
		TextView statusView = (TextView) dialog.findViewById(R.id.new_date_label);
		CheckBox monthCheck = (CheckBox) dialog.findViewById(R.id.show_month_check);

		statusView.setText(getString(R.string.compose_time_passed_label));
		datePicker.setCalendarViewShown(false);
		monthCheck.setOnClickListener(new CalendarToggleListener(this, monthCheck, datePicker));
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		timePicker.setCurrentHour(scheduledDate.getHours());
		timePicker.setCurrentMinute(scheduledDate.getMinutes());
		datePicker.init(scheduledDate.getYear() + 1900, scheduledDate.getMonth(), scheduledDate.getDate(),
				new DateChangeVisibilityListener(this, timePicker, statusView));
		timePicker.setOnTimeChangedListener(new TimeChangeVisibilityListener(this, datePicker, statusView));
		statusView.setVisibility(isValidDate(scheduledDate) ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.new_date_dialog_ok_button).setOnClickListener(new DateTimeConfirmListener(this, datePicker, timePicker, dateFormat, dialog));
		dialog.findViewById(R.id.new_date_dialog_cancel_button).setOnClickListener(new DateTimeValidateListener(this, statusView, dialog));
		dialog.show();
	}

	/** A time is valid unless its minute has already gone by. */
	boolean isValidDate(Date date) {
		return date.getTime() / 60000 >= System.currentTimeMillis() / 60000;
	}

	/** The voice button: starts the recognizer given as target for the request code given as data. */
	void handleAction(Object target, Object data) {
		startActivityForResult((Intent) target, (Integer) data);
	}

	/**
	 * Done: with nothing to save, asks for recipients; without recipients or text, offers to keep a
	 * draft; with a time already past, asks before sending at once; otherwise schedules.
	 */
	protected void scheduleSms() {
		boolean noRecipients = recipients.size() == 0 || (recipients.size() == 1 && recipients.get(0).name.equals(" "));
		boolean noMessage = messageInput.getText().toString().trim().length() == 0;
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		if (noRecipients && noMessage) {
			dialog.setContentView(R.layout.info_dialog);
			((TextView) dialog.findViewById(R.id.info_dialog_text)).setText(getString(R.string.Select_Recipients));
			dialog.findViewById(R.id.info_dialog_ok_button).setOnClickListener(new CancelFocusRecipientListener(this, dialog));
			dialog.show();
			return;
		}
		dialog.setContentView(R.layout.confirmation_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
		Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
		Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
		yesButton.setText(getString(R.string.Yes));
		noButton.setText(getString(R.string.No));
		if (noRecipients) {
			text.setText(getString(scheduleType == 0 ? R.string.compose_no_recipients : R.string.compose_no_recipients_call));
			yesButton.setOnClickListener(new CancelRunTaskListener(this, dialog));
			noButton.setOnClickListener(new CancelFocusListener(this, dialog));
		} else if (noMessage) {
			text.setText(getString(scheduleType == 0 ? R.string.compose_no_message : R.string.compose_no_message_call));
			yesButton.setOnClickListener(new SaveWithoutMessageListener(this, dialog));
			noButton.setOnClickListener(new FocusCancelListener(this, dialog));
		} else if (!isValidDate(scheduledDate)) {
			text.setText(getString(scheduleType == 0 ? R.string.compose_time_passed : R.string.compose_time_passed_call));
			yesButton.setOnClickListener(new SendPastTimeListener(this, dialog));
			noButton.setOnClickListener(new PastTimeCancelListener(this, dialog));
		} else {
			new SchedulingTask(this).execute();
			return;
		}
		dialog.show();
	}

	/**
	 * Runs in SchedulingTask's background: stores the message (an edit replaces its row, a
	 * reschedule adds one), its recipients and their group links, moves the alarm to it when it is
	 * now the earliest, and tells the lists.
	 */
	void scheduleMessages() {
		String message = messageInput.getText().toString();
		boolean noRecipients = recipients.size() == 0 || (recipients.size() == 1 && recipients.get(0).name.equals(" "));
		boolean draft = noRecipients || message.trim().length() == 0;
		long time = scheduledDate.getTime();
		String date = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy").format(scheduledDate);
		// The number of SMS the text takes; a call counts as one.
		int parts = scheduleType == 0 ? SmsManager.getDefault().divideMessage(message).size() : 1;

		database.openWritable();
		if (mode == editMode)
			database.deleteSms(smsId, this);
		long id = database.insertScheduledMessage(message, date, parts, time, repeatMode,
				new JsonHelper().toJson(repeatSettings), type, scheduleType);
		if (draft)
			database.setSmsStatus(id, 2);
		if (noRecipients)
			database.insertRecipient(id, " ", " ", 1, -1, "");
		else
			for (Recipient r : recipients) {
				long recipientId = database.insertRecipient(id, r.address, r.name, r.type, r.groupId, r.numberType);
				for (int i = 0; i < r.groupIds.size(); i++)
					database.insertRecipientGroup(id, recipientId, r.groupIds.get(i), r.groupTypes.get(i));
				database.insertRecentContact(r.type == 2 ? r.groupId : -1, r.address);
			}
		if (!draft && (database.getPendingAlarmTime() == -1 || time < database.getPendingAlarmTime()))
			scheduleAlarm(id, time, message);
		database.close();

		sendBroadcast(new Intent(getString(R.string.update_action)));
		sendBroadcast(new Intent(getString(R.string.update_nav_drawer)));
	}

	/** Cancels the armed alarm and arms one for this message, recording it. */
	private void scheduleAlarm(long id, long time, String message) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent receiverIntent = new Intent(getApplicationContext(), com.sybenix.sms_scheduler.receivers.SMSHandleReceiver.class);
		receiverIntent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");
		Cursor armed = database.getPendingAlarm();
		if (armed != null && armed.moveToFirst() && armed.getLong(armed.getColumnIndex("time")) > 0) {
			receiverIntent.putExtra("ID", -1);
			receiverIntent.putExtra("NUMBER", " ");
			receiverIntent.putExtra("MESSAGE", " ");
			PendingIntent previous = PendingIntent.getBroadcast(getApplicationContext(),
					(int) armed.getLong(armed.getColumnIndex("pi_number")), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(previous);
			previous.cancel();
		}
		if (armed != null)
			armed.close();
		ArrayList<Long> ids = database.getRecipientIds(id);
		long[] recipientIds = new long[ids.size()];
		for (int i = 0; i < recipientIds.length; i++)
			recipientIds[i] = ids.get(i);
		receiverIntent.putExtra("SMS_ID", id);
		receiverIntent.putExtra("RECIPIENT_IDS", recipientIds);
		receiverIntent.putExtra("MESSAGE", message);
		int requestCode = new Random().nextInt();
		PendingIntent operation = PendingIntent.getBroadcast(getApplicationContext(), requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		database.savePendingAlarm(id, requestCode, recipientIds, time);
		AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, time, operation);
	}

	/** Takes the picker's merged recipients, or what the recognizer heard. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == 2) {
			recipients = data.getParcelableArrayListExtra("SELECTED_RECIPIENTS");
			refreshRecipientViews();
			int duplicated = data.getIntExtra("DUPLICATED", 0);
			if (duplicated > 0)
				Toast.makeText(this, duplicated + " " + getString(R.string.compose_duplicates), Toast.LENGTH_SHORT).show();
		} else if (requestCode == VOICE_REQUEST) {
			Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.voice_input_matches_dialog);
			((TextView) dialog.findViewById(R.id.matches_header)).setText(getString(R.string.compose_voice_matches));
			((ListView) dialog.findViewById(R.id.matches_list)).setAdapter(new MatchesAdapter(this,
					data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS), messageInput, dialog, this));
			dialog.show();
		}
	}
}
