package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

import de.timroes.android.listview.EnhancedListView;

class ResetRecipientsClickListener implements View.OnClickListener {

  final ShowRecipientsListener controller;
  final Dialog dialog;
  final EnhancedListView listView;

ResetRecipientsClickListener(ShowRecipientsListener showRecipientsListener, Dialog dialog, EnhancedListView listView) {
  this.controller = showRecipientsListener;
  this.dialog = dialog;
  this.listView = listView;
}

  @Override
  public void onClick(View v) {
  dialog.cancel();

  // Any pending undo is dropped first; recipients is then rebuilt from detailRecipients, so rows
  // swiped away in the dialog are removed for good.
  listView.discardUndo();

  controller.activity.recipients.clear();
  // Copies in the same order, so recipients ends up matching the dialog's list entry for entry.
  for (int i = 0; i < controller.activity.detailRecipients.size(); i++) {
    controller.activity.recipients.add(controller.activity.detailRecipients.get(i));
  }
  controller.activity.refreshRecipientViews();

  }
}
