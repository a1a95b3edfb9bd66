/*
 * Schedules the messages in the background behind a wait dialog the user cannot cancel, then
 * closes the dialog and finishes the activity. onPreExecute shows the dialog on the UI thread,
 * doInBackground delegates to scheduleInBackground, and onPostExecute delegates to finishSchedule.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

/**
 * AsyncTask that schedules the messages and then closes the activity.
 */
 public class SchedulingTask extends AsyncTask<Void, Void, Void> {
  Dialog progressDialog;
  final ScheduleSmsActivity activity;

  protected SchedulingTask(ScheduleSmsActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new Dialog(activity, R.style.DialogAppSmsTheme);
      progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      progressDialog.setContentView(R.layout.wait_dialog);
      // Not cancelable, so the back key cannot close the dialog while scheduling runs.
      progressDialog.setCancelable(false);
      TextView messageTV = (TextView)progressDialog.findViewById(R.id.wait_dialog_text);
      messageTV.setText(activity.getString(R.string.Scheduling_SMS));
      progressDialog.show();
  }

  protected Void scheduleInBackground(Void... args) {
    activity.scheduleMessages();
    return null;
  }

  protected void finishSchedule(Void result) {
        super.onPostExecute(result);
    // An IllegalArgumentException from cancel is swallowed, so activity.finish() is still reached.
    try {
        if (progressDialog != null)
          progressDialog.cancel();
    } catch (IllegalArgumentException e) {
    }
        activity.finish();
    }

  @Override
  protected Void doInBackground(Void... args) {
    return scheduleInBackground(args);
  }

  @Override
  protected void onPostExecute(Void result) {
    finishSchedule(result);
  }
}
