package com.sybenix.sms_scheduler.activities.scheduleSms;

import com.sybenix.sms_scheduler.utils.DismissCallback2;
import com.sybenix.sms_scheduler.utils.EnhancedListView;

/**
 * Every row can be swiped away; the position is not checked here, so range checks happen in
 * RecipientDismissCallback.
 */
class SwipeEnabledCallback implements DismissCallback2 {

  final ShowRecipientsListener host;

  SwipeEnabledCallback(ShowRecipientsListener showRecipientsListener) {
    this.host = showRecipientsListener;
  }

  /**
   * Determines if the item at the given position can be dismissed.
   * @return True if an item can be dismissed
   */
  @Override
  public boolean canDismiss(final EnhancedListView listView, final int position) {

    return true;
  }
}
