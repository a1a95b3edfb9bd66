package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

/**
 * Click listener that focuses recipientInput, sets the proper hint
 * and shows the soft keyboard for input.
 */
class FocusRecipientClickListener implements View.OnClickListener {
  final ScheduleSmsActivity activity;

  FocusRecipientClickListener(ScheduleSmsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    // A dropDownWidth of 0 means it has not been measured yet; it is read from recipientRow on the
    // first click and kept after that.
    if (activity.dropDownWidth == 0) {
      activity.dropDownWidth = activity.recipientRow.getWidth();
      activity.recipientInput.setDropDownWidth(activity.dropDownWidth);
    }

    // Focus, hint and keyboard are handled only when SmsSchedulerApplicationTrial.contactsLoaded is set.
    if (SmsSchedulerApplicationTrial.contactsLoaded) {
      activity.recipientInput.requestFocus();
      // A single recipient named " " counts as no recipients: it gets recipientsHint and recipientsDetailButton is
      // hidden.
      activity.recipientInput.setHint(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? activity.recipientsHint
          : activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0 ? activity.singleGroupHint : " ");
      activity.recipientsDetailButton.setVisibility(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")) ? View.GONE : View.VISIBLE);
      activity.inputMethodManager.showSoftInput(activity.recipientInput, 0);
    }
  }
}
