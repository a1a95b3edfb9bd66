package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.LinearLayout;

import com.sybenix.sms_scheduler.R;

import java.util.ArrayList;

class RecipientGroup
{
	final ScheduleSmsActivity owner;
	ArrayList<View> recipients;
	LinearLayout layout;
	float rowWeight;

	/**
	 * A layout is inflated only when withoutLayout is false. When it is true, layout stays null
	 * and must not be used.
	 */
	public RecipientGroup(final ScheduleSmsActivity activity, final boolean withoutLayout)
	{
		this.owner = activity;
		
		recipients = new ArrayList();

		rowWeight = 0.0f;

		if(!withoutLayout)
		{
			layout = (LinearLayout) owner.layoutInflater.inflate(R.layout.linear_layout,null);
			layout.setOnClickListener(new ContactFieldClickListener(this,owner));
		}
	}
}
