/*
 * Tells the SuggestionAdapter attached to recipientInput that its data changed, so the dropdown
 * redraws from contacts.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

class NotifyAdapterRunnable implements Runnable {

  final SuggestionFilter filter;

NotifyAdapterRunnable(SuggestionFilter suggestionFilter) {
  this.filter = suggestionFilter;
}

  @Override
  public void run() {
    ((SuggestionAdapter) filter.adapter.activity.recipientInput.getAdapter()).notifyDataSetChanged();
  }
}
