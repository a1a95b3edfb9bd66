package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.Filter;

/**
 * Filter that refreshes the activity's contact suggestions on the UI thread.
 */
 class SuggestionFilter extends Filter {
  final SuggestionAdapter adapter;

SuggestionFilter(SuggestionAdapter suggestionAdapter) {
  this.adapter = suggestionAdapter;
}

  @Override
  protected Filter.FilterResults performFiltering( CharSequence filterInput) {
    final Filter.FilterResults results = new Filter.FilterResults();

    adapter.activity.runOnUiThread(new FilterRunnable(SuggestionFilter.this, filterInput, results));
    return results;
  }

  @Override
  protected void publishResults( CharSequence contraint,  Filter.FilterResults results) {
    // With no results the adapter is invalidated; otherwise a data-changed notification is posted
    // to the UI thread.
    if ((results != null) && results.count > 0) {
      adapter.activity.runOnUiThread(new NotifyAdapterRunnable(SuggestionFilter.this));
    } else
      adapter.notifyDataSetInvalidated();
  }
}
