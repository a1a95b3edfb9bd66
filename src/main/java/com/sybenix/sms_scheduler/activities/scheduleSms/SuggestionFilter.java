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

  /** FilterResults is protected in Filter; this lets FilterRunnable fill them. */
  static class Results extends Filter.FilterResults {
  }

  @Override
  protected Filter.FilterResults performFiltering( CharSequence filterInput) {
    final Results results = new Results();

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
