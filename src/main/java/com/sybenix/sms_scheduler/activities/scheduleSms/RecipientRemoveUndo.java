/*
 * Undo record for one swiped-away recipient. undo pops the newest removedRecipients entry and
 * reinserts it at its old index in detailRecipients, and discard pops it without reinserting.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.models.Recipient;
import de.timroes.android.listview.EnhancedListView.Undoable;

class RecipientRemoveUndo extends Undoable {

  final RecipientDismissCallback host;
  final String name;

RecipientRemoveUndo(RecipientDismissCallback recipientDismissCallback, String deletedName) {
  host = recipientDismissCallback;
    this.name = deletedName;
}

  @Override
  public void undo() {
      // With an empty stack there is nothing to restore, so undo does nothing.
      if (host.host.activity.removedRecipients.size() > 0) {
          Recipient removedRecipient = host.host.activity.removedRecipients.pop();
          // The index is popped right after the recipient, matching the order
          // RecipientDismissCallback pushed them in.
          int removedPosition = host.host.activity.removedRecipients.popIndex();
          host.host.activity.detailRecipients.add(removedPosition,
                  removedRecipient);
          host.host.activity.detailAdapter.notifyDataSetChanged();

      }

  }

  @Override
  public String getTitle() {
    // For the name "+15550100" the title is Deleted '+15550100'; an empty name gives just Deleted.
    return name.length() > 0 ? "Deleted" + " '" + name + "'" : "Deleted";
  }

  @Override
  public void discard() {
      // Discard only drops the recorded entry and leaves detailRecipients as it is.
      if (host.host.activity.removedRecipients.size() > 0) {

          host.host.activity.removedRecipients.pop();
          host.host.activity.removedRecipients.popIndex();
      }
  }
}
