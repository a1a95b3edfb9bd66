/*
 * On click, sizes the recipient drop-down to the recipient row's width once, and restarts the
 * input method on the recipient field once contacts have loaded.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

class DropDownClickListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;

    DropDownClickListener(ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Zero means the width is not yet cached; if the row has not been laid out, getWidth still
        // gives zero and the next click tries again.
        if (activity.dropDownWidth == 0) {
            activity.dropDownWidth = activity.recipientRow.getWidth();
            activity.recipientInput.setDropDownWidth(activity.dropDownWidth);
        }
        if (SmsSchedulerApplicationTrial.contactsLoaded) {
            activity.inputMethodManager.restartInput(activity.recipientInput);
        }
    }
}
