/*
 * Holder caching a template row's name view; it is kept in the row's tag.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.widget.TextView;

class TemplateRowHolder {
	
	final ManageTemplatesFragment fragment;
	
	TemplateRowHolder(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	TextView nameView;
}
