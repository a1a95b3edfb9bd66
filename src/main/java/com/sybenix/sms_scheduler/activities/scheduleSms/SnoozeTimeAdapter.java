/*
 * Adapter for the snooze chooser: binds each option string to a matches_list_row, caches its label
 * in a SnoozeViewHolder and attaches a SnoozeChoiceListener carrying the row position.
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

public class SnoozeTimeAdapter extends ArrayAdapter
{
	Context context;
	ArrayList items;
	final CallReminder owner;
	Dialog dialog;
	
	public SnoozeTimeAdapter(final CallReminder reminder,ArrayList items,Dialog dialog,Context context)
	{
		super(context, R.layout.matches_list_row, items);

		this.items = new ArrayList();
		this.owner = reminder;
		// items ends up as the caller's list, the same one given to the base adapter.
		this.items= items;
		this.dialog = dialog;
		this.context = context;		
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		SnoozeViewHolder holder = null;

		if(row==null)
		{
			LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
			row = layoutInflater.inflate(R.layout.matches_list_row, parent, false);

			holder = new SnoozeViewHolder(owner);
			holder.label = (TextView)row.findViewById(R.id.matches_content_space);

			row.setTag(holder);
		}
		else
		{
			holder = (SnoozeViewHolder) row.getTag();
		}

		holder.label.setText((CharSequence) items.get(position));		

		// Set on every bind, new or recycled, so a reused row reports its current position.
		row.setOnClickListener(new SnoozeChoiceListener(this,position));		
		return row;  
	} 
}
