/*
 * Binds activity.detailRecipients to recipients_detail_list_row views, reusing a
 * RecipientDetailHolder stored in each row's tag.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

/**
 * Shows every recipient in the activity's detailRecipients by name. A number line appears only for
 * type 2.
 */
public class RecipientDetailAdapter extends ArrayAdapter
{
	final ScheduleSmsActivity owner;

	RecipientDetailAdapter(final ScheduleSmsActivity activity)
	{
		// The activity's list itself backs the adapter, so edits to detailRecipients show once the
		// adapter is notified.
		super(activity, R.layout.recipients_detail_list_row, activity.detailRecipients);
		this.owner = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RecipientDetailHolder holder = null;

		if(convertView == null)
		{
			convertView = owner.getLayoutInflater().inflate(R.layout.recipients_detail_list_row, parent,false);
			holder = new RecipientDetailHolder(owner);

			holder.nameView = (TextView) convertView.findViewById(R.id.recipient_detail_contact_name);

			holder.numberView = (TextView) convertView.findViewById(R.id.recipient_detail_contact_number);

			convertView.setTag(holder);
		}
		else
		{
			holder = (RecipientDetailHolder) convertView.getTag();
		}

		holder.nameView.setText(owner.detailRecipients.get(position).name);

		// Cleared on every bind because a recycled row may still show the number from an earlier
		// type 2 recipient.
		holder.numberView.setText("");

		if(owner.detailRecipients.get(position).type == 2)
		{
			// The line reads numberType, a colon and a space, then address; numberType Mobile with
			// address 5551234 gives "Mobile: 5551234".
			holder.numberView.setText(owner.detailRecipients.get(position).numberType + ": "+ owner.detailRecipients.get(position).address);
		}
		return convertView;
	}
}
