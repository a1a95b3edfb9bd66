/*
 * Click handler for the date text that logs the click and then calls the activity's
 * showDateTimeDialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class DateTextClickListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;

    DateTextClickListener(ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("ULKA.....dateText....onClick....");
        activity.showDateTimeDialog();
    }
}
