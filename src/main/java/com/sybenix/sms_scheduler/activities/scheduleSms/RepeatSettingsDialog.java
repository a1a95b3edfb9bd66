/*
 * Drives the repeat-settings dialog of the SMS scheduling screen. It looks up the dialog's views,
 * fills the mode spinner and attaches listener objects that call back into this instance. Each
 * mode setter shows the controls its mode needs. It then either restores the saved frequency and
 * day choices from repeatData or, when the mode differs from the one the dialog opened with,
 * resets them along with the end settings held in the activity's repeatSettings map.
 * saveRepeatSettings gathers the checkbox state, frequency and end settings into a new map and
 * hands it, with the mode, back to the activity. The ends button is shared through the activity's
 * endsButton field, and findViews must run before any other method touches a view.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Helper class that encapsulates the repeat settings dialog UI and logic
 * for the Schedule SMS screen.
 */
class RepeatSettingsDialog {

    /**
     * Owning screen. This class reads and writes its repeatSettings map, repeatMode, scheduledDate
     * and endsButton fields directly, so those act as state shared between the two.
     */
    final ScheduleSmsActivity activity;
    /**
     * Already-inflated dialog whose content view must hold every id looked up in findViews; this
     * class never sets its content view or shows it.
     */
    Dialog dialog;

    /**
     * Saved settings the dialog opened with. The mode setters read frequency and day lists from it
     * only when the current mode still equals selectedMode, and numbers in it may be Integer or
     * Double.
     */
    HashMap repeatData;

    // Views
    private Spinner repeatModeSpinner;
    private LinearLayout repeatFreqLayout;
    /**
     * Package-visible, unlike most other views, so other classes in this package can reach it; its
     * label shows the current frequency.
     */
    Button repeatFrequencyButton;
    /**
     * Package-visible unit label, switched between singular and plural by each mode setter
     * according to frequency.
     */
    TextView repeatUnitText;
    private LinearLayout weekdaysLayout;
    private CheckBox sundayCheckBox;
    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private LinearLayout monthdaysLayout;

    private CheckBox monthDay1CheckBox;
    private CheckBox monthDay2CheckBox;
    private CheckBox monthDay3CheckBox;
    private CheckBox monthDay4CheckBox;
    private CheckBox monthDay5CheckBox;
    private CheckBox monthDay6CheckBox;
    private CheckBox monthDay7CheckBox;
    private CheckBox monthDay8CheckBox;
    private CheckBox monthDay9CheckBox;
    private CheckBox monthDay10CheckBox;
    private CheckBox monthDay11CheckBox;
    private CheckBox monthDay12CheckBox;
    private CheckBox monthDay13CheckBox;
    private CheckBox monthDay14CheckBox;
    private CheckBox monthDay15CheckBox;
    private CheckBox monthDay16CheckBox;
    private CheckBox monthDay17CheckBox;
    private CheckBox monthDay18CheckBox;
    private CheckBox monthDay19CheckBox;
    private CheckBox monthDay20CheckBox;
    private CheckBox monthDay21CheckBox;
    private CheckBox monthDay22CheckBox;
    private CheckBox monthDay23CheckBox;
    private CheckBox monthDay24CheckBox;
    private CheckBox monthDay25CheckBox;
    private CheckBox monthDay26CheckBox;
    private CheckBox monthDay27CheckBox;
    private CheckBox monthDay28CheckBox;
    private CheckBox monthDay29CheckBox;
    private CheckBox monthDay30CheckBox;
    private CheckBox monthDay31CheckBox;
    private Button okButton;
    private Button cancelButton;

    /**
     * Only assigned in the constructor, so it stays the mode the dialog opened with; each mode
     * setter compares it with originalMode to choose between restoring and resetting.
     */
    private int selectedMode;
    /**
     * Package-visible mode value that saveRepeatSettings writes back to the activity, so the
     * current choice must be stored here before saving.
     */
    int originalMode;
    /**
     * Repeat interval in units of the current mode, e.g. 3 in hourly mode means every 3 hours. The
     * mode setters set it, repeatFrequencyButton shows it, and it is saved as
     * repeat_hash_frequency.
     */
    int frequency;
    /**
     * Spinner labels; a label's position in this list doubles as its mode number.
     */
    private ArrayList repeatModeLabels;


    /**
     * Stores the references, then looks up views before wiring listeners, since
     * setupSpinnerAndListeners dereferences fields that findViews assigns. selectedMode and
     * originalMode start equal, so a mode setter run before any change restores saved values
     * rather than resetting them.
     */
    public RepeatSettingsDialog(ScheduleSmsActivity activity, int originalMode, HashMap repeatData, Dialog dialog) {

        this.activity = activity;
        this.repeatData = new HashMap();
        repeatModeLabels = new ArrayList();
        this.originalMode = originalMode;
        this.selectedMode = originalMode;
        // Replaces the empty map created above with the caller's own map object, so changes made
        // through either reference are shared.
        this.repeatData = repeatData;
        this.dialog = dialog;

        findViews();
        setupSpinnerAndListeners();

    }

    /**
     * Resolves every view id against the dialog's content. A missing id leaves the field null,
     * which only surfaces as a NullPointerException once that view is used.
     */
    private void findViews() {

        repeatModeSpinner = (Spinner) dialog.findViewById(R.id.repeat_mode_spinner);

        repeatFreqLayout = (LinearLayout) dialog.findViewById(R.id.repeat_freq_layout);

        repeatFrequencyButton = (Button) dialog.findViewById(R.id.repeat_frequency_number_button);
        repeatUnitText = (TextView) dialog.findViewById(R.id.repeat_unit_text);

        weekdaysLayout = (LinearLayout) dialog.findViewById(R.id.weekdays_layout);

        // Weekday boxes in Sunday-first order, matching indices 0 to 6 of
        // repeat_hash_week_boolean.
        sundayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_sunday);
        mondayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_monday);
        tuesdayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_tuesday);
        wednesdayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_wednesday);
        thursdayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_thursday);
        fridayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_friday);
        saturdayCheckBox = (CheckBox) dialog.findViewById(R.id.cb_saturday);

        monthdaysLayout = (LinearLayout) dialog.findViewById(R.id.monthdays_layout);

        // Day-of-month boxes; box N maps to index N-1 of repeat_hash_month_boolean.
        monthDay1CheckBox = (CheckBox) dialog.findViewById(R.id.cb_1);
        monthDay2CheckBox = (CheckBox) dialog.findViewById(R.id.cb_2);
        monthDay3CheckBox = (CheckBox) dialog.findViewById(R.id.cb_3);
        monthDay4CheckBox = (CheckBox) dialog.findViewById(R.id.cb_4);
        monthDay5CheckBox = (CheckBox) dialog.findViewById(R.id.cb_5);
        monthDay6CheckBox = (CheckBox) dialog.findViewById(R.id.cb_6);
        monthDay7CheckBox = (CheckBox) dialog.findViewById(R.id.cb_7);
        monthDay8CheckBox = (CheckBox) dialog.findViewById(R.id.cb_8);
        monthDay9CheckBox = (CheckBox) dialog.findViewById(R.id.cb_9);
        monthDay10CheckBox = (CheckBox) dialog.findViewById(R.id.cb_10);

        monthDay11CheckBox = (CheckBox) dialog.findViewById(R.id.cb_11);
        monthDay12CheckBox = (CheckBox) dialog.findViewById(R.id.cb_12);
        monthDay13CheckBox = (CheckBox) dialog.findViewById(R.id.cb_13);
        monthDay14CheckBox = (CheckBox) dialog.findViewById(R.id.cb_14);
        monthDay15CheckBox = (CheckBox) dialog.findViewById(R.id.cb_15);
        monthDay16CheckBox = (CheckBox) dialog.findViewById(R.id.cb_16);
        monthDay17CheckBox = (CheckBox) dialog.findViewById(R.id.cb_17);
        monthDay18CheckBox = (CheckBox) dialog.findViewById(R.id.cb_18);
        monthDay19CheckBox = (CheckBox) dialog.findViewById(R.id.cb_19);
        monthDay20CheckBox = (CheckBox) dialog.findViewById(R.id.cb_20);

        monthDay21CheckBox = (CheckBox) dialog.findViewById(R.id.cb_21);
        monthDay22CheckBox = (CheckBox) dialog.findViewById(R.id.cb_22);
        monthDay23CheckBox = (CheckBox) dialog.findViewById(R.id.cb_23);
        monthDay24CheckBox = (CheckBox) dialog.findViewById(R.id.cb_24);
        monthDay25CheckBox = (CheckBox) dialog.findViewById(R.id.cb_25);
        monthDay26CheckBox = (CheckBox) dialog.findViewById(R.id.cb_26);
        monthDay27CheckBox = (CheckBox) dialog.findViewById(R.id.cb_27);
        monthDay28CheckBox = (CheckBox) dialog.findViewById(R.id.cb_28);
        monthDay29CheckBox = (CheckBox) dialog.findViewById(R.id.cb_29);

        monthDay30CheckBox = (CheckBox) dialog.findViewById(R.id.cb_30);

        monthDay31CheckBox = (CheckBox) dialog.findViewById(R.id.cb_31);

        // The ends button is stored on the activity rather than here, so the activity and this
        // class refer to the same view.
        activity.endsButton = (Button) dialog.findViewById(R.id.ends_button);
        endsText = (TextView) dialog.findViewById(R.id.ends);

        okButton = (Button) dialog.findViewById(R.id.repeat_ok_button);
        cancelButton = (Button) dialog.findViewById(R.id.repeat_cancel_button);

    }

    private TextView endsText;

    /**
     * Order matters: labels are added before the adapter is built, the adapter is set before
     * setSelection so the position exists, and the selection listener is attached last.
     */
    private void setupSpinnerAndListeners() {

        // Position in this list is the mode number passed to setSelection: 0 no repetition, 1
        // minutely, 2 hourly, 3 daily, 4 weekly, 5 monthly, 6 yearly.
        repeatModeLabels.add(activity.getString(R.string.No_Repetition));
        repeatModeLabels.add(activity.getString(R.string.Minutely));
        repeatModeLabels.add(activity.getString(R.string.Hourly));
        repeatModeLabels.add(activity.getString(R.string.Daily));
        repeatModeLabels.add(activity.getString(R.string.Weekly));
        repeatModeLabels.add(activity.getString(R.string.Monthly));
        repeatModeLabels.add(activity.getString(R.string.Yearly));

        ArrayAdapter aa = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, repeatModeLabels);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatModeSpinner.setAdapter(aa);

        // Each listener is given this instance so it can call back into the dialog's methods and
        // package-visible fields.
        repeatFrequencyButton.setOnClickListener(new RepeatFrequencyClickListener(this));

        activity.endsButton.setOnClickListener(new SendClickListener(this));

        cancelButton.setOnClickListener(new CancelAlertClickListener(this));

        okButton.setOnClickListener(new ConfirmClickListener(this));

        // Preselects the mode the dialog opened with before the selection listener is set.
        repeatModeSpinner.setSelection(selectedMode);
        repeatModeSpinner.setOnItemSelectedListener(new UnitSelectedListener(this));

    }

    /**
     * Shows a modal notice about weekly repetition. Because it is not cancelable, back or an
     * outside touch won't close it; its OK button's listener is given both this instance and the
     * notice dialog.
     */
    final void showWeeklyProDialog() {

        Dialog infoDialog = new Dialog(activity, R.style.DialogAppSmsTheme);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.info_dialog);
        infoDialog.setCancelable(false);

        TextView infoDialogText = (TextView) infoDialog.findViewById(R.id.info_dialog_text);
        Button infoDialogOkButton = (Button) infoDialog.findViewById(R.id.info_dialog_ok_button);

        infoDialogText.setText(activity.getString(R.string.Weekly_Only_Pro));

        infoDialogOkButton.setOnClickListener(new DialogCancelListener2(this, infoDialog));

        infoDialog.show();

    }

    /**
     * Opens a non-cancelable picker for the frequency, limited to 1 through 100. With wrapping
     * off, NumberPicker clamps an out-of-range start value, so a frequency of 0 opens at 1 and 150
     * opens at 100. The chosen value is left to PickerOkListener, which receives the picker and
     * the dialog.
     */
    final void showNumberPickerDialog() {

        final Dialog numPickerDialog = new Dialog(activity);
        numPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numPickerDialog.setCancelable(false);
        numPickerDialog.setContentView(R.layout.number_picker);

        NumberPicker picker = (NumberPicker) numPickerDialog.findViewById(R.id.number_picker);
        Button numPickerOK = (Button) numPickerDialog.findViewById(R.id.number_dialog_ok_button);
        Button numPickerCancel = (Button) numPickerDialog.findViewById(R.id.number_dialog_cancel_button);

        picker.setMinValue(1);
        picker.setMaxValue(100);
        picker.setWrapSelectorWheel(false);
        picker.setValue(frequency);

        numPickerCancel.setOnClickListener(new DialogDismissListener(this, numPickerDialog));
        numPickerOK.setOnClickListener(new PickerOkListener(this, picker, numPickerDialog));

        numPickerDialog.show();

    }

    /**
     * Hides both day grids and, through hideRepeatControls, the frequency row and end controls as
     * well.
     */
    final void hideDayGroups() {
        weekdaysLayout.setVisibility(View.GONE);
        monthdaysLayout.setVisibility(View.GONE);
        hideRepeatControls();
    }

    /**
     * Frequency row, its button and unit label, and the ends button and label change visibility
     * together here and in showRepeatControls.
     */
    private void hideRepeatControls() {
        repeatFreqLayout.setVisibility(View.GONE);
        repeatFrequencyButton.setVisibility(View.GONE);
        repeatUnitText.setVisibility(View.GONE);
        activity.endsButton.setVisibility(View.GONE);
        endsText.setVisibility(View.GONE);
    }

    private void showRepeatControls() {
        repeatFreqLayout.setVisibility(View.VISIBLE);
        repeatFrequencyButton.setVisibility(View.VISIBLE);
        repeatUnitText.setVisibility(View.VISIBLE);
        activity.endsButton.setVisibility(View.VISIBLE);
        endsText.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the end condition from the activity's repeatSettings onto the ends button. It must
     * run after any reset of the end keys, which is why each mode setter calls it last.
     */
    private void updateEndsText() {
        String str = "";
        int endsMode = 0;
        // Stored numbers may be Integer or Double, so the Integer cast is tried first and a
        // ClassCastException falls back to Double, e.g. 2.0 becomes 2. The key must be present,
        // since unboxing null throws NullPointerException, which this catch does not handle.
        try {
            endsMode = (Integer) activity.repeatSettings.get("repeat_hash_end_mode");
        }
        catch(ClassCastException cce) {
            endsMode = ((Double) activity.repeatSettings.get("repeat_hash_end_mode")).intValue();
        }
        // An end mode other than 0, 1 or 2 matches no case and leaves str empty, so the button
        // text is cleared.
        switch (endsMode) {

            case 0: {
                str = "Never";
                break;
            }

            case 1: {
                int no = 1;
                try {
                    no = (Integer) activity.repeatSettings.get("repeat_hash_end_frequency");
                }
                catch(ClassCastException cce) {
                    no = ((Double) activity.repeatSettings.get("repeat_hash_end_frequency")).intValue();
                }
                // Singular only for exactly one: 1 gives "After 1 Time" and 3 gives "After 3
                // Times".
                str = "After " + String.valueOf(no) + (no > 1 ? " Times" : " Time");
                break;
            }

            case 2: {
                Date date = new Date();
                // The date may be stored as a Date or as its string form; the string path parses
                // it with the Date(String) constructor.
                try {
                     date = (Date) activity.repeatSettings.get("repeat_hash_end_date");
                }
                catch(ClassCastException cce) {
                    date = new Date((String) activity.repeatSettings.get("repeat_hash_end_date"));
                }
                SimpleDateFormat format;
                // Follows the device's 24-hour setting: HH gives hours 0–23, while hh with aa
                // gives hours 1–12 plus an AM/PM marker, each with weekday, day, month and year.
                if (DateFormat.is24HourFormat(activity))
                    format = new SimpleDateFormat("EEE HH:mm, dd MMM yyyy");
                else format = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
                str = "On " + format.format(date);
                break;

            }

        }

        activity.endsButton.setText(str);

    }

    /**
     * Minutely mode, with no day grid. If the mode changed since the dialog opened, the end
     * settings reset to never-ending (mode 0, count 1, current time) and frequency to 1; otherwise
     * the saved frequency is restored. The unit label then follows the frequency, e.g. 1 gives
     * Minute and 5 gives Minutes, and the ends text is redrawn.
     */
    final void setMinutelyMode() {

        weekdaysLayout.setVisibility(View.GONE);
        monthdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        // Writes into the activity's map directly, so the reset is seen by updateEndsText below
        // and by buildRepeatSettings on save.
        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;
        }
        else {
            int freq = 1;
            // Same Integer-or-Double read as in updateEndsText; saved data must contain this key.
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            }
            catch(ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            frequency = freq;
        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Minute));
        else repeatUnitText.setText(activity.getString(R.string.Minutes));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Hourly counterpart of setMinutelyMode, differing only in the Hour/Hours unit label.
     */
    final void setHourlyMode() {

        weekdaysLayout.setVisibility(View.GONE);
        monthdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;
        }
        else  {
            int freq = 1;
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            }
            catch(ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            frequency = freq;
        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Hour));
        else repeatUnitText.setText(activity.getString(R.string.Hours));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Daily counterpart of setMinutelyMode, with Day/Days as the unit.
     */
    final void setDailyMode() {

        weekdaysLayout.setVisibility(View.GONE);
        monthdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;
        }
        else  {
            int freq = 1;
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            }
            catch(ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            frequency = freq;
        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Day));
        else repeatUnitText.setText(activity.getString(R.string.Days));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Weekly mode shows the weekday grid. A mode change clears all seven boxes along with the
     * frequency and end reset; otherwise the boxes are restored from the saved week list.
     */
    final void setWeeklyMode() {

        weekdaysLayout.setVisibility(View.VISIBLE);
        monthdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;
            sundayCheckBox.setChecked(false);
            mondayCheckBox.setChecked(false);
            tuesdayCheckBox.setChecked(false);
            wednesdayCheckBox.setChecked(false);
            thursdayCheckBox.setChecked(false);
            fridayCheckBox.setChecked(false);
            saturdayCheckBox.setChecked(false);
        }
        else {

            int freq = 1;
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            } catch (ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            frequency = freq;
            // Unlike the monthly list, this one has no fallback: it must be present and hold at
            // least seven entries, index 0 Sunday through 6 Saturday, or the gets below throw.
            ArrayList<Boolean> booleans = (ArrayList) repeatData.get("repeat_hash_week_boolean");

            sundayCheckBox.setChecked(booleans.get(0));
            mondayCheckBox.setChecked(booleans.get(1));
            tuesdayCheckBox.setChecked(booleans.get(2));
            wednesdayCheckBox.setChecked(booleans.get(3));
            thursdayCheckBox.setChecked(booleans.get(4));
            fridayCheckBox.setChecked(booleans.get(5));
            saturdayCheckBox.setChecked(booleans.get(6));

        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Week));
        else repeatUnitText.setText(activity.getString(R.string.Weeks));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Monthly mode shows the day-of-month grid. It clears all 31 boxes on a mode change and
     * otherwise restores them from the saved month list.
     */
    final void setMonthlyMode() {

        monthdaysLayout.setVisibility(View.VISIBLE);
        weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;

            monthDay1CheckBox.setChecked(false);
            monthDay2CheckBox.setChecked(false);
            monthDay3CheckBox.setChecked(false);
            monthDay4CheckBox.setChecked(false);
            monthDay5CheckBox.setChecked(false);
            monthDay6CheckBox.setChecked(false);
            monthDay7CheckBox.setChecked(false);
            monthDay8CheckBox.setChecked(false);
            monthDay9CheckBox.setChecked(false);
            monthDay10CheckBox.setChecked(false);
            monthDay11CheckBox.setChecked(false);
            monthDay12CheckBox.setChecked(false);
            monthDay13CheckBox.setChecked(false);
            monthDay14CheckBox.setChecked(false);
            monthDay15CheckBox.setChecked(false);
            monthDay16CheckBox.setChecked(false);
            monthDay17CheckBox.setChecked(false);
            monthDay18CheckBox.setChecked(false);
            monthDay19CheckBox.setChecked(false);
            monthDay20CheckBox.setChecked(false);
            monthDay21CheckBox.setChecked(false);
            monthDay22CheckBox.setChecked(false);
            monthDay23CheckBox.setChecked(false);
            monthDay24CheckBox.setChecked(false);
            monthDay25CheckBox.setChecked(false);
            monthDay26CheckBox.setChecked(false);
            monthDay27CheckBox.setChecked(false);
            monthDay28CheckBox.setChecked(false);
            monthDay29CheckBox.setChecked(false);
            monthDay30CheckBox.setChecked(false);
            monthDay31CheckBox.setChecked(false);

        }
        else {

            int freq = 1;
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            }
            catch(ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            frequency = freq;
            ArrayList<Boolean> booleans = (ArrayList) repeatData.get("repeat_hash_month_boolean");

            // Without a saved month list, only the scheduled day is ticked. getDate() returns
            // 1–31, so a message scheduled on the 15th sets index 14 and checks the box for day
            // 15.
            if (booleans == null) {
                booleans = new ArrayList<Boolean>();
                for (int i = 0; i < 31; i++)
                    booleans.add(false);
                booleans.set(activity.scheduledDate.getDate() - 1, true);
            }

            monthDay1CheckBox.setChecked(booleans.get(0));
            monthDay2CheckBox.setChecked(booleans.get(1));
            monthDay3CheckBox.setChecked(booleans.get(2));
            monthDay4CheckBox.setChecked(booleans.get(3));
            monthDay5CheckBox.setChecked(booleans.get(4));
            monthDay6CheckBox.setChecked(booleans.get(5));
            monthDay7CheckBox.setChecked(booleans.get(6));
            monthDay8CheckBox.setChecked(booleans.get(7));
            monthDay9CheckBox.setChecked(booleans.get(8));
            monthDay10CheckBox.setChecked(booleans.get(9));
            monthDay11CheckBox.setChecked(booleans.get(10));
            monthDay12CheckBox.setChecked(booleans.get(11));
            monthDay13CheckBox.setChecked(booleans.get(12));
            monthDay14CheckBox.setChecked(booleans.get(13));
            monthDay15CheckBox.setChecked(booleans.get(14));
            monthDay16CheckBox.setChecked(booleans.get(15));
            monthDay17CheckBox.setChecked(booleans.get(16));
            monthDay18CheckBox.setChecked(booleans.get(17));
            monthDay19CheckBox.setChecked(booleans.get(18));
            monthDay20CheckBox.setChecked(booleans.get(19));
            monthDay21CheckBox.setChecked(booleans.get(20));
            monthDay22CheckBox.setChecked(booleans.get(21));
            monthDay23CheckBox.setChecked(booleans.get(22));
            monthDay24CheckBox.setChecked(booleans.get(23));
            monthDay25CheckBox.setChecked(booleans.get(24));
            monthDay26CheckBox.setChecked(booleans.get(25));
            monthDay27CheckBox.setChecked(booleans.get(26));
            monthDay28CheckBox.setChecked(booleans.get(27));
            monthDay29CheckBox.setChecked(booleans.get(28));
            monthDay30CheckBox.setChecked(booleans.get(29));
            monthDay31CheckBox.setChecked(booleans.get(30));

        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Month));
        else repeatUnitText.setText(activity.getString(R.string.Months));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Yearly counterpart of setMinutelyMode with Year/Years units, plus a guard on the restored
     * frequency.
     */
    final void setYearlyMode() {

        weekdaysLayout.setVisibility(View.GONE);
        monthdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (selectedMode != originalMode) {
            activity.repeatSettings.put("repeat_hash_end_mode", 0);
            activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            activity.repeatSettings.put("repeat_hash_end_date", new Date());
            frequency = 1;
        }
        else  {
            int freq = 1;
            try {
                freq = (Integer) repeatData.get("repeat_hash_frequency");
            }
            catch(ClassCastException cce) {
                freq = ((Double) repeatData.get("repeat_hash_frequency")).intValue();
            }
            // Older saved data may hold a yearly frequency of 0; treat it as 1.
            if (freq == 0) {
                DebugLog.log("APPDEV...AbstractScheduleSms...setupYearlyRepeatMode...update from 3.5.2 to 3.5.3 where custom yearly repetition was added");
                freq = 1;
            }
            frequency = freq;
        }

        if (frequency == 1)
            repeatUnitText.setText(activity.getString(R.string.Year));
        else repeatUnitText.setText(activity.getString(R.string.Years));

        repeatFrequencyButton.setText(String.valueOf(frequency));

        updateEndsText();

    }

    /**
     * Commits the dialog: originalMode becomes the activity's repeat mode, the activity's settings
     * map is replaced, and its summary is refreshed last so it sees the new values.
     */
    final void saveRepeatSettings() {
        activity.repeatMode = originalMode;
        // buildRepeatSettings runs before the assignment, so it still reads the end keys from the
        // old map, and those values carry over into the new one.
        activity.repeatSettings = buildRepeatSettings();
        activity.refreshRepeatSummary();
    }

    /**
     * Collects every checkbox regardless of mode, so a daily setting still saves both day lists as
     * the grids currently show them. Frequency is boxed to Integer, and the last-sent time is set
     * to 0 as a Long on every save.
     */
    private HashMap buildRepeatSettings() {

        ArrayList<Boolean> booleanWeekList = new ArrayList<Boolean>();
        // Sunday first, the same order setWeeklyMode reads back.
        booleanWeekList.add(sundayCheckBox.isChecked());
        booleanWeekList.add(mondayCheckBox.isChecked());
        booleanWeekList.add(tuesdayCheckBox.isChecked());
        booleanWeekList.add(wednesdayCheckBox.isChecked());
        booleanWeekList.add(thursdayCheckBox.isChecked());
        booleanWeekList.add(fridayCheckBox.isChecked());
        booleanWeekList.add(saturdayCheckBox.isChecked());

        ArrayList<Boolean> booleanMonthList = new ArrayList<Boolean>();
        // Day 1 at index 0 through day 31 at index 30, matching setMonthlyMode.
        booleanMonthList.add(monthDay1CheckBox.isChecked());
        booleanMonthList.add(monthDay2CheckBox.isChecked());
        booleanMonthList.add(monthDay3CheckBox.isChecked());
        booleanMonthList.add(monthDay4CheckBox.isChecked());
        booleanMonthList.add(monthDay5CheckBox.isChecked());
        booleanMonthList.add(monthDay6CheckBox.isChecked());
        booleanMonthList.add(monthDay7CheckBox.isChecked());
        booleanMonthList.add(monthDay8CheckBox.isChecked());
        booleanMonthList.add(monthDay9CheckBox.isChecked());
        booleanMonthList.add(monthDay10CheckBox.isChecked());
        booleanMonthList.add(monthDay11CheckBox.isChecked());
        booleanMonthList.add(monthDay12CheckBox.isChecked());
        booleanMonthList.add(monthDay13CheckBox.isChecked());
        booleanMonthList.add(monthDay14CheckBox.isChecked());
        booleanMonthList.add(monthDay15CheckBox.isChecked());
        booleanMonthList.add(monthDay16CheckBox.isChecked());
        booleanMonthList.add(monthDay17CheckBox.isChecked());
        booleanMonthList.add(monthDay18CheckBox.isChecked());
        booleanMonthList.add(monthDay19CheckBox.isChecked());
        booleanMonthList.add(monthDay20CheckBox.isChecked());
        booleanMonthList.add(monthDay21CheckBox.isChecked());
        booleanMonthList.add(monthDay22CheckBox.isChecked());
        booleanMonthList.add(monthDay23CheckBox.isChecked());
        booleanMonthList.add(monthDay24CheckBox.isChecked());
        booleanMonthList.add(monthDay25CheckBox.isChecked());
        booleanMonthList.add(monthDay26CheckBox.isChecked());
        booleanMonthList.add(monthDay27CheckBox.isChecked());
        booleanMonthList.add(monthDay28CheckBox.isChecked());
        booleanMonthList.add(monthDay29CheckBox.isChecked());
        booleanMonthList.add(monthDay30CheckBox.isChecked());
        booleanMonthList.add(monthDay31CheckBox.isChecked());

        HashMap settings = new HashMap();

        settings.put("repeat_hash_frequency", frequency);
        settings.put("repeat_hash_week_boolean", booleanWeekList);
        settings.put("repeat_hash_month_boolean", booleanMonthList);
        settings.put("repeat_hash_last_sent_time", 0L);

        // End settings are copied from the activity's map as they stand, including any reset a
        // mode setter made.
        settings.put("repeat_hash_end_mode", activity.repeatSettings.get("repeat_hash_end_mode"));
        settings.put("repeat_hash_end_frequency", activity.repeatSettings.get("repeat_hash_end_frequency"));
        settings.put("repeat_hash_end_date", activity.repeatSettings.get("repeat_hash_end_date"));

        return settings;

    }

    /**
     * Opens a non-cancelable end-condition dialog. The EndsDialogHolder is not kept, so any wiring
     * of the end_on views has to happen in its constructor, before show() runs; both parameters go
     * straight to it and are not used here.
     */
    public void showEndOnDialog(int originalMode, HashMap repeatData) {

        Dialog endsOnDialog = new Dialog(activity, R.style.DialogAppSmsTheme);
        endsOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endsOnDialog.setCancelable(false);
        endsOnDialog.setContentView(R.layout.end_on);

        new EndsDialogHolder(activity, originalMode, repeatData, endsOnDialog);

        endsOnDialog.show();

    }

}
