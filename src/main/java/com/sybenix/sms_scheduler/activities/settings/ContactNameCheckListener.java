/*
 * Stores INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS from the checkbox. Both branches then do the same
 * thing: if birthday SMS is on, the SMS schedules are deleted and ContactsLoadTask restarts in
 * mode 2. If SMS is off, only the flag changes.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

class ContactNameCheckListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	ContactNameCheckListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		if (fragment.contactNameCheck.isChecked()) {
			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putBoolean("INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS", true);
			// The flag is committed before the task starts, so the stored value is already current
			// when it runs.
			editor.commit();
			if (fragment.prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false)) {
				fragment.scheduler.openWritable();
				fragment.scheduler.deleteBirthdaySmsSchedules(fragment.getActivity());
				fragment.scheduler.close();
				new ContactsLoadTask(fragment.getActivity(), 2).execute();
			}
		} else {
			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.putBoolean("INCLUDE_CONTACT_NAME_IN_BIRTHDAY_SMS", false);

			editor.commit();
			if (fragment.prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", false)) {
				fragment.scheduler.openWritable();
				fragment.scheduler.deleteBirthdaySmsSchedules(fragment.getActivity());
				fragment.scheduler.close();
				new ContactsLoadTask(fragment.getActivity(), 2).execute();
			}
		}		
	}
}
