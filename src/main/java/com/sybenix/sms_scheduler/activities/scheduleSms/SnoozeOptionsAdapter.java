/*
 * Adapter for the snooze-duration list. It renders each label string into a row and gives the row
 * a SnoozeOptionClickListener. The listener reads the reminder and the dialog back from this
 * adapter to apply the choice and close the picker.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

import java.util.ArrayList;

public class SnoozeOptionsAdapter extends ArrayAdapter
{
	final MissedCallReminder reminder;
	/**
	 * The empty initial list is replaced in the constructor by the same list handed to the
	 * superclass.
	 */
	ArrayList items = new ArrayList();
	Dialog dialog;
	Context context;
	
	public SnoozeOptionsAdapter(MissedCallReminder reminder, ArrayList itemList, Dialog dialog, Context c)
	{
		super(c, R.layout.matches_list_row, itemList);
		
		this.reminder= reminder;
		this.items = itemList;
		this.dialog = dialog;
		this.context = c;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		SnoozeRowHolder holder;
		
		if (row == null)
		{
			// The context must be an Activity, because the cast fails otherwise;
			// MissedCallSnoozeListener passes the reminder.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.matches_list_row, parent, false);

			holder = new SnoozeRowHolder(reminder);

			holder.contentView = (TextView) row.findViewById(R.id.matches_content_space);
			
			row.setTag(holder);
		}
		else
		{
			holder = (SnoozeRowHolder)row.getTag();
		}

		// Items are taken as Strings by position, matching the order in which they were added.
		holder.contentView.setText((String)items.get(position));

		// A fresh listener is set on every bind because a recycled row may now stand for another
		// position.
		row.setOnClickListener(new SnoozeOptionClickListener(this, position));
		
		return row;
	}
}
