/*
 * Saves the two picker values as DELAY_IN_SECONDS and DELAY_IN_MINUTES and refreshes delayView
 * with the same text format onActivityCreated uses. It then closes the dialog; no schedules are
 * touched.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;

import com.sybenix.sms_scheduler.R;

class DelayDialogOkListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	final NumberPicker secondsPicker;
	final NumberPicker minutesPicker;
	final Dialog dialog;
	DelayDialogOkListener(BirthdaySettingsFragment bs,NumberPicker np1,NumberPicker np2,Dialog d) {
		fragment=bs;
		secondsPicker=np1;
		minutesPicker=np2;
		dialog=d;		
	}
	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor;
		editor = fragment.prefs.edit();
		editor.putInt("DELAY_IN_SECONDS", secondsPicker.getValue());
		editor.putInt("DELAY_IN_MINUTES", minutesPicker.getValue());
		editor.commit();

		// E.g. 0 seconds and 0 minutes gives 0 and the Sec string, while 15 seconds and 3 minutes
		// gives 3, the Min string, 15, the Sec string.
		String DelaySring = String.valueOf(0)+ " "+ fragment.getString(R.string.Sec);
		if (secondsPicker.getValue() > 0) {
			DelaySring = String.valueOf(secondsPicker.getValue())+ " "+ fragment.getString(R.string.Sec);		
		}
		if (minutesPicker.getValue() > 0) {
			DelaySring = String.valueOf(minutesPicker.getValue())+ " "+ fragment.getString(R.string.Min)+ " "+ DelaySring;		
		}

		fragment.delayView.setText(DelaySring);
		dialog.cancel();
	}
}
