/*
 * Mirrors the birthday SMS checkbox into SEND_BIRTHDAY_MESSAGE. Turning it on starts
 * ContactsLoadTask in mode 2 without deleting anything. Turning it off deletes birthday SMS
 * schedules and broadcasts the update_nav_drawer action with no extras.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

class SmsCheckListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	SmsCheckListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		if(fragment.smsCheck.isChecked()) {
			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putBoolean("SEND_BIRTHDAY_MESSAGE", true);

			editor.commit();
			new ContactsLoadTask(fragment.getActivity(), 2).execute();
		} else {

			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putBoolean("SEND_BIRTHDAY_MESSAGE", false);
			editor.commit();
			// Open, delete and close all run before the broadcast, so the deletion call has
			// returned by the time the intent is sent.
			fragment.scheduler.openWritable();
			fragment.scheduler.deleteBirthdaySmsSchedules(fragment.getActivity());
			fragment.scheduler.close();

			Intent intent = new Intent();
			intent.setAction(fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
			fragment.getActivity().sendBroadcast(intent);

		}
	}
}
