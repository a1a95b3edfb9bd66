/*
 * View holder caching a suggestion row's text view, so recycled rows skip findViewById.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.widget.TextView;

class SuggestionRowHolder {
		
	TextView contentView;
}
