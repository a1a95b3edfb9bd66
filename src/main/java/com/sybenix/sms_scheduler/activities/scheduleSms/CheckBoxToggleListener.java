/*
 * Inverts the given check box's checked state each time the view this listener is set on is
 * clicked, so a second view can act as a toggle for that box.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

	final CheckBox dontShowCheckBox;
	final ScheduleSmsActivity activity;
	
	CheckBoxToggleListener (ScheduleSmsActivity activity, CheckBox dontShowCheckBox) {
		this.activity = activity;
		this.dontShowCheckBox = dontShowCheckBox;
	}

	@Override
	public void onClick(View v) {
		if (dontShowCheckBox.isChecked())
			dontShowCheckBox.setChecked(false);
		else {
			dontShowCheckBox.setChecked(true);
		}
	}

}
