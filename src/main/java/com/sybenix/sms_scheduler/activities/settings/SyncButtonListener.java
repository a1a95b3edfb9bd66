/*
 * Starts ContactsLoadTask in mode 1 on each click of the sync button; no preferences or schedules
 * are changed here first.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.view.View;

import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

class SyncButtonListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	SyncButtonListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		new ContactsLoadTask(fragment.getActivity(), 1).execute();
	}
}
