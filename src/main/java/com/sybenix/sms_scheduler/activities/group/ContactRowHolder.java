/*
 * View holder for one row of the group-editing list: GroupContactsAdapter fills these references
 * once per inflated row and stores the holder as the row's tag for reuse.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ContactRowHolder {
	TextView contactNameView;
	TextView contactNumberView;
	ImageView deleteButton;
	RelativeLayout primaryContactLayout;
	LinearLayout extraNumbersLayout;
	ArrayList<View> extraViews;

	final EditGroup editGroup;

	ContactRowHolder(EditGroup editGroup) {
		this.editGroup = editGroup;
		extraViews = new ArrayList<View>();
	}
}
