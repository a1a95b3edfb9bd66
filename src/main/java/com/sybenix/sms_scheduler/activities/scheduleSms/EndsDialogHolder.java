/*
 * Drives the repeat dialog's end rule: which mode applies, the occurrence count and the end date.
 * The constructor takes starting values from repeatMap or the clock, binds the views, shows the
 * values and attaches listener objects that call back into the select methods,
 * showFrequencyPicker, showDatePicker and saveAndClose. Those listeners and the two sub-pickers
 * share this object's frequency, endDate, frequencyButton and afterTimesText, and the activity's
 * endCalendar and endDateValue. On Ok, buildResultMap turns the radio state into a new map for the
 * activity and updateSummary writes the chosen rule on the activity's ends button.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Backs the "ends" part of the repeat dialog: never (0), after a count (1), or on a date (2). The
 * owner's repeatSettings changes only through saveAndClose.
 */
class EndsDialogHolder {

  /**
   * Closed by EndsOkListener after saving, or by EndsCancelListener without saving.
   */
  Dialog dialog;
  /**
   * Package-private, like afterTimesText, so FrequencyOkListener can show a newly picked count.
   */
  Button frequencyButton;
  private RadioButton neverRadio;
  private RadioButton afterRadio;
  private RadioButton onRadio;
  TextView afterTimesText;
  private Button okButton;
  private Button cancelButton;
  private Button endDateButton;

  /**
   * Mode last set by a select method; updateSummary reads this field, while buildResultMap reads
   * the radios instead.
   */
  private int endMode = 0;
  /**
   * 0 starts a new rule at the current time; any other value restores the rule stored in
   * repeatMap.
   */
  private int dialogMode;
  /**
   * Last accepted end date; the date picker opens at it, and DateTimeOkListener replaces it only
   * with a time after the scheduled start.
   */
  Date endDate = new Date();
  final ScheduleSmsActivity owner;

  private HashMap repeatMap = new HashMap<String, Object>();
  /**
   * Count for the count-limited mode, 1 until loaded or picked; picked values lie between 1 and
   * 100.
   */
  int frequency = 1;

  public EndsDialogHolder(ScheduleSmsActivity activity, int mode,
      HashMap repeatMap, Dialog dialog) {
    super();
    this.owner = activity;
    this.dialogMode = mode;
    this.repeatMap = repeatMap;
    if (this.dialogMode == 0) {
      this.endDate = new Date((System.currentTimeMillis()));
    } else {
      // The stored end date may be a Date or a String; a String goes through the Date(String)
      // parser.
      try {
        this.endDate = (Date) this.repeatMap.get("repeat_hash_end_date");
      } catch (ClassCastException ce) {
        this.endDate = new Date((String) this.repeatMap
            .get("repeat_hash_end_date"));
      }
    }
    this.dialog = dialog;
    // Views must be bound before doInitialSetup writes to them.
    findViews();
    doInitialSetup();
  }

  private void findViews() {

    neverRadio = (RadioButton) dialog.findViewById(R.id.end_never_radio);
    afterRadio = (RadioButton) dialog.findViewById(R.id.end_after_radio);
    onRadio = (RadioButton) dialog.findViewById(R.id.end_on_radio);
    afterTimesText = (TextView) dialog
        .findViewById(R.id.end_after_times_text);

    frequencyButton = (Button) dialog
        .findViewById(R.id.end_on_repeat_frequency_button);
    endDateButton = (Button) dialog
        .findViewById(R.id.end_on_date_button);

    okButton = (Button) dialog
        .findViewById(R.id.end_on_ok_button);

    cancelButton = (Button) dialog
        .findViewById(R.id.end_on_cancel_button);

  }

  /**
   * Follows the device's 24-hour setting, so an end at 14:05 shows as "14:05" or "02:05 PM" after
   * the weekday.
   */
  void updateEndDateText(GregorianCalendar calendar) {
    Date sendDate = calendar.getTime();
    SimpleDateFormat sdf = DateFormat.is24HourFormat(owner) ? new SimpleDateFormat(
        "EEE HH:mm, dd MMM yyyy") : new SimpleDateFormat(
            "EEE hh:mm aa, dd MMM yyyy");
    endDateButton.setText(sdf.format(sendDate));
  }

  private void doInitialSetup() {

    // Date.getYear counts from 1900, hence the added 1900.
    GregorianCalendar calendar = new GregorianCalendar(endDate.getYear() + 1900,
        endDate.getMonth(), endDate.getDate(), endDate.getHours(),
        endDate.getMinutes(), endDate.getSeconds());

    updateEndDateText(calendar);

    frequencyButton.setText(String.valueOf(frequency));

    DebugLog.log("ZENTRA.....repeatOccurSpinner....EndsDialogHolder...doInitialSetup....mode="
        + this.dialogMode);
    // With mode 0 the field endMode stays 0, so the first summary reads "Never".
    if (this.dialogMode > 0) {
      int endMode;
      try {
        // The stored mode may be an Integer or a Double, the Double truncated to int; this local
        // shadows the field, which the select call below sets.
        endMode = (Integer) repeatMap.get("repeat_hash_end_mode");
      }
      catch (ClassCastException ce) {
        endMode = ((Double) repeatMap.get("repeat_hash_end_mode")).intValue();
      }

      switch (endMode) {

      case 0:
        selectNeverEnd();

        break;

      case 2:

        selectOnDate();

        Date date;
        try {
          date = (Date) repeatMap.get("repeat_hash_end_date");
        }
        catch (ClassCastException ce) {
          date = new Date((String) repeatMap.get("repeat_hash_end_date"));
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
            date.getHours(), date.getMinutes(), date.getSeconds());
        updateEndDateText(cal);

        break;

      case 1:

        selectAfterTimes();
        try {
          frequency = (Integer) repeatMap
              .get("repeat_hash_end_frequency");
        }
        catch (ClassCastException ce) {
          frequency = ((Double) repeatMap.get("repeat_hash_end_frequency"))
              .intValue();
        }
        frequencyButton.setText(String.valueOf(frequency));
        // Singular only for exactly 1; a count of 3 shows " Times".
        afterTimesText.setText(frequency > 1 ? " Times" : " Time");

        break;

      default:

      }
    }
    // Listeners are attached after the saved mode was applied, so the select calls above fire none
    // of them.
    frequencyButton.setOnClickListener(new FrequencyClickListener(this));

    cancelButton.setOnClickListener(new EndsCancelListener(this));

    okButton.setOnClickListener(new EndsOkListener(this));

    neverRadio.setOnCheckedChangeListener(new NeverCheckedListener(this));

    afterRadio.setOnCheckedChangeListener(new AfterCheckedListener(this));

    onRadio.setOnCheckedChangeListener(new OnDateCheckedListener(this));

    endDateButton.setOnClickListener(new EndDateClickListener(this));
    endDateButton.setOnKeyListener(new EndDateKeyListener(this));

    updateSummary();
  }

  /**
   * Non-cancelable, so only its Ok or Cancel button closes it; only Ok changes frequency.
   */
  final void showFrequencyPicker() {
    Dialog dialogNew = new Dialog(owner);
    dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogNew.setCancelable(false);
    dialogNew.setContentView(R.layout.number_picker);
    final NumberPicker picker = (NumberPicker) dialogNew
        .findViewById(R.id.number_picker);
    Button dialogOk = (Button) dialogNew
        .findViewById(R.id.number_dialog_ok_button);
    Button dialogCancel = (Button) dialogNew
        .findViewById(R.id.number_dialog_cancel_button);
    picker.setMinValue(1);
    picker.setMaxValue(100);
    picker.setWrapSelectorWheel(false);
    picker.setValue(frequency);
    dialogCancel.setOnClickListener(new DialogCancelListener(this, dialogNew));
    dialogOk.setOnClickListener(new FrequencyOkListener(this, picker, dialogNew));
    dialogNew.show();
  }

  /**
   * Opens the end date and time picker seeded from endDate; its warning label stays visible while
   * the choice is not later than the scheduled start, rechecked on every date or time change.
   */
  final void showDatePicker() {
    Dialog dialogSelectDate = new Dialog(this.owner);
    dialogSelectDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogSelectDate.setContentView(R.layout.date_time_picker);
    dialogSelectDate.setCancelable(false);
    DatePicker newDate = (DatePicker) dialogSelectDate
        .findViewById(R.id.new_date_picker);
    TimePicker newTime = (TimePicker) dialogSelectDate
        .findViewById(R.id.new_time_picker);
    Button dialogOk = (Button) dialogSelectDate
        .findViewById(R.id.new_date_dialog_ok_button);
    Button dialogCancel = (Button) dialogSelectDate
        .findViewById(R.id.new_date_dialog_cancel_button);

    TextView messageText = (TextView) dialogSelectDate
        .findViewById(R.id.new_date_label);

    CheckBox monthCheck = (CheckBox) dialogSelectDate
        .findViewById(R.id.show_month_check);

    newDate.setCalendarViewShown(false);

    monthCheck.setOnClickListener(new ShowMonthListener(this, monthCheck, newDate));

    // scheduleType 0 selects one warning string, any other value the other.
    messageText
        .setText(owner.scheduleType == 0 ? owner
            .getString(R.string.message_not_repeated) : owner.getString(R.string.message_not_repeated_call));

    newTime.setIs24HourView(DateFormat.is24HourFormat(owner));
    newTime.setCurrentHour(endDate.getHours());
    newTime.setCurrentMinute(endDate.getMinutes());

    newDate.init(endDate.getYear() + 1900, endDate.getMonth(), endDate
        .getDate(), new DateChangedListener(this, newTime, messageText));

    newTime.setOnTimeChangedListener(new TimeChangedListener(this, newDate, messageText));

    // Stores the picker's starting value in the activity so the label's first visibility matches
    // it before any change.
    owner.endCalendar = new GregorianCalendar(newDate
        .getYear(), newDate.getMonth(), newDate.getDayOfMonth(), newTime
        .getCurrentHour(), newTime.getCurrentMinute());
    owner.endDateValue = owner.endCalendar
        .getTime();
    messageText.setVisibility(isLaterThanStart(owner.endDateValue) ? View.GONE
        : View.VISIBLE);

    dialogOk.setOnClickListener(new DateTimeOkListener(this, newDate, newTime, dialogSelectDate));

    dialogCancel.setOnClickListener(new DateTimeCancelListener(this, messageText, dialogSelectDate));

    dialogSelectDate.show();
  }

  /**
   * Each select method sets endMode, checks one radio, unchecks the other two and enables only the
   * control that mode uses; the unchecked radios' listeners then get false and do nothing.
   */
  final void selectNeverEnd() {

    endMode = 0;

    neverRadio.setChecked(true);

    afterRadio.setChecked(false);

    onRadio.setChecked(false);

    frequencyButton.setEnabled(false);

    endDateButton.setEnabled(false);
  }

  final void selectAfterTimes() {

    endMode = 1;

    afterRadio.setChecked(true);

    neverRadio.setChecked(false);

    onRadio.setChecked(false);

    frequencyButton.setEnabled(true);

    endDateButton.setEnabled(false);
  }

  final void selectOnDate() {

    endMode = 2;

    onRadio.setChecked(true);

    neverRadio.setChecked(false);

    afterRadio.setChecked(false);

    frequencyButton.setEnabled(false);

    endDateButton.setEnabled(true);
  }

  /**
   * The caller closes the dialog afterwards, as EndsOkListener does.
   */
  final void saveAndClose() {

    // This replaces owner.repeatSettings with a new map.
    owner.repeatSettings = buildResultMap();
    updateSummary();
  }

  /**
   * The mode comes from the radios, 2 when neither never nor after is checked; frequency and
   * endDate are stored whatever the mode, and four entries are copied from the current
   * repeatSettings, which must therefore be non-null.
   */
  private HashMap buildResultMap() {

    int endMode = neverRadio.isChecked() ? 0
        : afterRadio.isChecked() ? 1
            : 2;

    HashMap map = new HashMap();

    map.put("repeat_hash_end_mode", endMode);
    map.put("repeat_hash_end_frequency", frequency);
    map.put("repeat_hash_end_date", endDate);
    map.put("repeat_hash_frequency", owner.repeatSettings.get("repeat_hash_frequency"));
    map.put("repeat_hash_week_boolean", owner.repeatSettings.get("repeat_hash_week_boolean"));
    map.put("repeat_hash_month_boolean", owner.repeatSettings.get("repeat_hash_month_boolean"));
    map.put("repeat_hash_last_sent_time", owner.repeatSettings.get("repeat_hash_last_sent_time"));

    return map;

  }

  /**
   * Writes "Never", "After N Time(s)" or "On " plus the date button's text; an unknown mode writes
   * an empty string.
   */
  private void updateSummary() {

    String summary = "";
    switch (endMode) {

    case 0:
      summary = "Never";
      break;

    case 1:
      summary = "After " + frequency
      + (frequency > 1 ? " Times" : " Time");
      break;

    case 2:
      summary = "On " + endDateButton.getText();
      break;

    default:
      break;
    }

    owner.endsButton.setText(summary);
  }

  /**
   * Compares at minute precision in the default time zone, dropping seconds, and only a strictly
   * later end counts: start 09:15:40 and end 09:16:00 differ by 60000 ms, giving true, while an
   * end of 09:15:59 gives 0 and false. owner.scheduledDate must be set.
   */
  protected boolean isLaterThanStart(Date date) {
    GregorianCalendar cal2 = new GregorianCalendar(date.getYear() + 1900,
        date
        .getMonth(), date.getDate(), date.getHours(), date
            .getMinutes());
    GregorianCalendar cal1 = new GregorianCalendar(
        owner.scheduledDate.getYear() + 1900,
        owner.scheduledDate.getMonth(),
        owner.scheduledDate.getDate(),
        owner.scheduledDate.getHours(),
        owner.scheduledDate.getMinutes());
    return ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) > 0) ? true
        : false;
  }

}
