/*
 * Runs on the UI thread, posted by SuggestionFilter.performFiltering. For a non-empty constraint
 * it refills the activity's contacts list and points the shared results at it. A null or empty
 * constraint leaves both untouched, so count stays 0.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

class FilterRunnable implements Runnable {

  final SuggestionFilter filter;
  final CharSequence constraint;
  final SuggestionFilter.Results results;

FilterRunnable(SuggestionFilter suggestionFilter, CharSequence constraint, SuggestionFilter.Results results) {
  this.filter = suggestionFilter;
  this.constraint = constraint;
  this.results = results;
}

  @Override
  public void run() {
    if ((constraint != null) && (constraint.length() != 0)) {
      // Cleared first, so only what filterSuggestions adds for this constraint remains in
      // contacts.
      filter.adapter.activity.contacts.clear();

      ScheduleSmsActivity.filterSuggestions(filter.adapter.activity, constraint);

      results.values = filter.adapter.activity.contacts;
      results.count = filter.adapter.activity.contacts.size();
    }
  }
}
