/*
 * Ends the activity's loading phase when a broadcast arrives: it closes the loading dialog and, if
 * loading was in progress, marks it loaded, applies pendingData and resumes any pending load.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler.utils.DebugLog;

class DialogControlReceiver extends BroadcastReceiver{

  final ScheduleSmsActivity activity;

  DialogControlReceiver(ScheduleSmsActivity act) {
    super();
    this.activity=act;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    DebugLog
    .log("ZENTRA...AbstractScheduleSms..onReceive.........mDataLoadedReceiver...DIALOG_CONTROL_ACTION. ");
    // Nothing happens unless the loading dialog is still showing.
    if (activity.loadingDialog.isShowing()) {
      activity.loadingDialog.cancel();
      if (activity.loadState==ScheduleSmsActivity.STATE_LOADING) {
        activity.loadState = ScheduleSmsActivity.STATE_LOADED;
        activity.loadData(activity.pendingData);
        if (activity.loadPending){
          activity.continueLoad();
        }
      }
    }

  }

}
