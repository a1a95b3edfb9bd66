/*
 * Applies the SMS time chosen in the dialog from showSmsTimeDialog. A pick is saved only if it
 * differs from the starting hour or minute, and it is written in the fragment's fixed storage
 * format. If birthday SMS is on, the old SMS schedules are then deleted and the load task restarts
 * in mode 2. The dialog closes either way.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SmsTimeOkListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	final TimePicker picker;
	final int initialHour;
	final int initialMinute;
	/**
	 * Display formatter that the fragment picked from the 12/24-hour setting; the storage format
	 * is fragment.timeFormat.
	 */
	final SimpleDateFormat timeFormat;
	final Dialog dialog;
	SmsTimeOkListener(BirthdaySettingsFragment bs,TimePicker tp,int h,int m,SimpleDateFormat sdf,Dialog d) {
		fragment=bs;
		picker=tp;
		initialHour=h;		
		initialMinute=m;	
		timeFormat=sdf;
		dialog=d;
	}
	@Override
	public void onClick(View view) {
		int newSmsHour = picker.getCurrentHour();
		int newSmsMinute = picker.getCurrentMinute();

		// E.g. start 08:00 and pick 08:00: nothing is written. Pick 07:45 instead: 07:45 AM is
		// stored and smsTimeView shows it in display format.
		if (newSmsHour!=initialHour || newSmsMinute!=initialMinute) {
			
			// Only the hour and minute of today's calendar reach the formatted text, so the date
			// and seconds don't matter.
			Calendar nowTime = Calendar.getInstance();
			nowTime.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
			nowTime.set(Calendar.MINUTE, picker.getCurrentMinute());

			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putString("BIRTHDAY_SMS_TIME",fragment.timeFormat.format(nowTime.getTime()));
			editor.commit();
			
			if (fragment.prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false)) {
				fragment.scheduler.openWritable();
				fragment.scheduler.deleteBirthdaySmsSchedules(fragment.getActivity());
				fragment.scheduler.close();
				new ContactsLoadTask(fragment.getActivity(), 2).execute();
			}
			
			fragment.smsTimeView.setText(timeFormat.format(nowTime.getTime()));
		}
		dialog.cancel();
	}
}
