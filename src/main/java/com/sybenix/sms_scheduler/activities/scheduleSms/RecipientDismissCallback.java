/*
 * Handles a swipe-dismiss in the recipients dialog list. It removes the row from detailRecipients,
 * records it with its position on removedRecipients, and returns a RecipientRemoveUndo that can
 * restore it.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

class RecipientDismissCallback implements OnDismissCallback {

  final ShowRecipientsListener host;

  RecipientDismissCallback(ShowRecipientsListener showRecipientsListener) {
      host = showRecipientsListener;

  }

  /*
   * (non-Jsdoc)
   * @see de.timroes.android.listview.EnhancedListView.OnDismissCallback#onDismiss(de.timroes.android.listview.
   * EnhancedListView, int)
   */
  @Override
  public Undoable onDismiss(final EnhancedListView listView, final int position) {
    String deletedName = "";
    // An out-of-range position removes nothing and leaves deletedName empty, so the undo title
    // reads just "Deleted".
    if (position < host.activity.detailRecipients.size() && position >= 0) {
      host.activity.removedRecipients.push(host.activity.detailRecipients.get(position), position);
      deletedName = host.activity.detailRecipients.get(position).name;
      host.activity.detailRecipients.remove(position);
    }
    host.activity.detailAdapter.notifyDataSetChanged();

    return new RecipientRemoveUndo(RecipientDismissCallback.this, deletedName);
  }
}
