/*
 * On click, focuses the activity's recipient input and opens the soft keyboard, choosing the
 * input's hint and the details button's visibility from the current recipient and group lists.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

class InputFocusListener implements View.OnClickListener {

	final ScheduleSmsActivity activity;

	InputFocusListener(ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Clicks made before the shared contacts list has loaded do nothing at all.
		if (SmsSchedulerApplicationTrial.contactsLoaded) {
			activity.recipientInput.requestFocus();
			// A lone recipient whose name is a single space counts as no recipients, so the
			// empty-state hint shows and the details button is hidden.
			if (activity.recipients.size() == 0
					|| (activity.recipients.size() == 1 && activity.recipients
							.get(0).name.equals(" "))) {
				activity.recipientInput.setHint(activity.recipientsHint);
				activity.recipientsDetailButton.setVisibility(View.GONE);
			} else {
				// Exactly one group with an empty recipients list gets its own hint; any other
				// non-empty case gets a one-space hint.
				if (activity.recipientGroups.size() == 1
						&& activity.recipientGroups.get(0).recipients.size() == 0)
					activity.recipientInput.setHint(activity.singleGroupHint);
				else
					activity.recipientInput.setHint(" ");
				activity.recipientsDetailButton.setVisibility(View.VISIBLE);
			}
			activity.inputMethodManager.showSoftInput(activity.recipientInput, 0);
		}

	}

}
