package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so that findViewById runs only when the row is first inflated.
 */
class DraftRowHolder {
	final DraftMessagesFragment fragment;

	DraftRowHolder(DraftMessagesFragment frag) {
		fragment = frag;
	}

	TextView messageArea, dateArea, timeArea;
	ImageView imageArea, repeatIcon, sendNowButton;
	TextView recipientArea;
	/** The rows' own text colours, put back after a recycled row showed gray placeholder text. */
	ColorStateList messageColors, recipientColors;
}
