/*
 * Click handler that cancels the dialog passed in; the held RepeatSettingsDialog reference is kept
 * but not read when the click arrives.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	final RepeatSettingsDialog target;
	final Dialog dialog;

	DialogDismissListener(final RepeatSettingsDialog target, final Dialog dialog)
	{
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View arg0)
	{
		dialog.cancel();
	}
}
