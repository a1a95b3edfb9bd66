/*
 * Opens the ends-on dialog for the current originalMode, passing the activity's live
 * repeatSettings map itself.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class SendClickListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;

	SendClickListener(final RepeatSettingsDialog target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View arg0) {
		target.showEndOnDialog(target.originalMode,target.activity.repeatSettings);
	}
}
