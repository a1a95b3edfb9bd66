package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

import de.timroes.android.listview.EnhancedListView;

/**
 * Closes the recipients dialog and drops any pending undo, without copying detailRecipients back
 * into recipients.
 */
class DismissUndoClickListener implements View.OnClickListener {

  final ShowRecipientsListener controller;
  final Dialog dialog;
  final EnhancedListView listView;

DismissUndoClickListener(ShowRecipientsListener showRecipientsListener, Dialog dialog, EnhancedListView listView) {
  this.controller = showRecipientsListener;
  this.dialog = dialog;
  this.listView = listView;
}

  @Override
  public void onClick(View v) {
 dialog.cancel();
 listView.discardUndo();

  }
}
