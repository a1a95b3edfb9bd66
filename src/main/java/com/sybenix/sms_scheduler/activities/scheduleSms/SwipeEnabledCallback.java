package com.sybenix.sms_scheduler.activities.scheduleSms;

import de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback;
import de.timroes.android.listview.EnhancedListView;

/**
 * Every row can be swiped away; the position is not checked here, so range checks happen in
 * RecipientDismissCallback.
 */
class SwipeEnabledCallback implements OnShouldSwipeCallback {

  final ShowRecipientsListener host;

  SwipeEnabledCallback(ShowRecipientsListener showRecipientsListener) {
    this.host = showRecipientsListener;
  }

  /**
   * Determines if the item at the given position can be dismissed.
   * @return True if an item can be dismissed
   */
  @Override
  public boolean onShouldSwipe(final EnhancedListView listView, final int position) {

    return true;
  }
}
