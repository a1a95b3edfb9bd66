/*
 * Cancels only the dialog it was built with; the RepeatSettingsDialog reference it holds is not
 * read on click.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener2 implements View.OnClickListener
{
	final RepeatSettingsDialog target;
	final Dialog dialog;

	DialogCancelListener2(final RepeatSettingsDialog target, final Dialog dialog)
	{
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
