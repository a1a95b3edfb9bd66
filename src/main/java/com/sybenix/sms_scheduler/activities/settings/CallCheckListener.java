/*
 * Keeps CALL_ON_BIRTHDAY in step with the call checkbox and acts on the change: turning it on
 * starts the contacts load, while turning it off clears call schedules from the database and sends
 * a broadcast.
 */
package com.sybenix.sms_scheduler.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

/**
 * Same shape as SmsCheckListener, using CALL_ON_BIRTHDAY, deleteBirthdayCallSchedules and mode 3. Enabling
 * deletes nothing before the load task starts.
 */
class CallCheckListener implements View.OnClickListener {
	final BirthdaySettingsFragment fragment;
	CallCheckListener(BirthdaySettingsFragment bs) {
		fragment=bs;
	}
	@Override
	public void onClick(View view) {
		// The checkbox has already toggled when onClick runs, so this reads the new state.
		if (fragment.callOnBirthdayCheck.isChecked()) {
			SharedPreferences.Editor editor = fragment.prefs
					.edit();
			editor.putBoolean("CALL_ON_BIRTHDAY", true);
			editor.commit();
			new ContactsLoadTask(fragment.getActivity(), 3).execute();
		} else {

			SharedPreferences.Editor editor = fragment.prefs
					.edit();
			editor.putBoolean("CALL_ON_BIRTHDAY", false);
			editor.commit();
			// The database is opened only for this deletion and closed right after.
			fragment.scheduler.openWritable();
			fragment.scheduler.deleteBirthdayCallSchedules(fragment.getActivity());
			fragment.scheduler.close();

			// The action comes from the update_nav_drawer string resource, and the intent carries
			// no extras; any receiver registered for that action gets it.
			Intent intent = new Intent();
			intent.setAction(fragment.getActivity().getResources().
					getString(R.string.update_nav_drawer));
			fragment.getActivity().sendBroadcast(intent);

		}
	}
}
