/*
 * Click handler for the time text that logs the click and calls the activity's showDateTimeDialog,
 * the same call the date text makes.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class TimeTextClickListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;

    TimeTextClickListener(ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("ULKA.....timeText....onClick....");
        activity.showDateTimeDialog();
    }
}
