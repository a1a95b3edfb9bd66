/*
 * Lists match strings in a dialog, one matches_list_row per item, and wires each row so a tap
 * writes the chosen text into the given EditText through MatchClickListener, which also closes the
 * dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

import java.util.ArrayList;

public class MatchesAdapter  extends ArrayAdapter {

	Context context;
	ArrayList items =  new ArrayList();
	EditText input;
	Dialog dialog;
	final ScheduleSmsActivity owner;

	public MatchesAdapter(final ScheduleSmsActivity activity,ArrayList items,EditText input,Dialog dialog,Context context)
	{
		super(context, R.layout.matches_list_row,items);
		this.owner = activity;
		// The caller's list object is shared with the base ArrayAdapter, so both read the same
		// items.
		this.items= items;
		this.input = input;
		this.dialog = dialog;
		this.context = context;		
	}



	@Override
	public View getView(final int position, View row, ViewGroup parent) {		

		MatchViewHolder holder = null;

		if(row==null){
			// context must be an Activity; any other Context fails this cast.
			LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
			row = layoutInflater.inflate(R.layout.matches_list_row, parent, false);
			holder = new MatchViewHolder(owner);
			holder.label = (TextView)row.findViewById(R.id.matches_content_space);
			row.setTag(holder);
		}
		else
		{
			holder = (MatchViewHolder) row.getTag();
		}

		// Runs for new and recycled rows alike; the listener set below is also replaced on each
		// bind so a reused row reports its current position, not an earlier one.
		holder.label.setText((CharSequence) items.get(position));		

		//***	Set ClickListener for items
		row.setOnClickListener(new MatchClickListener(this,position));		
		return row;  
	} 

}
