/*
 * Binds EditGroup's entries list to rows of the edit_group_list_row layout, one row per contact
 * entry. Each row shows the entry's first number beside the contact name and lists any further
 * numbers as views built by EditGroup.createNumberView. Listeners are attached on every bind so
 * they carry the current position, and both kinds of click go back to EditGroup.onEntryClicked.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.LabeledValue;

import java.util.ArrayList;

class GroupContactsAdapter extends ArrayAdapter {
	
	final EditGroup editGroup;

	GroupContactsAdapter(EditGroup editGroup){
		super(editGroup, R.layout.edit_group_list_row, editGroup.entries);
		this.editGroup = editGroup;
	}
	
	
	@Override
	public int getCount(){
		// The size is read live from editGroup.entries, so adding or removing entries there shows
		// up on the next notifyDataSetChanged.
		return editGroup.entries.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactRowHolder contactRowHolder;

		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// ContactRowHolder back through its tag.
		if (convertView == null) {
		LayoutInflater inflater = editGroup.getLayoutInflater();
		convertView = inflater.inflate(R.layout.edit_group_list_row, parent, false);
	
		contactRowHolder = new ContactRowHolder(editGroup);
		contactRowHolder.contactNameView = (TextView) convertView.findViewById(R.id.group_add_edit_row_contact_name);
		contactRowHolder.contactNumberView = (TextView) convertView.findViewById(R.id.group_add_edit_row_contact_number);
		contactRowHolder.deleteButton = (ImageView) convertView.findViewById(R.id.group_add_edit_row_delete_button);
		contactRowHolder.extraNumbersLayout = (LinearLayout) convertView.findViewById(R.id.group_add_edit_row_extra_numbers_layout);
		contactRowHolder.primaryContactLayout = (RelativeLayout) convertView.findViewById(R.id.group_add_edit_primary_contact_space);

		convertView.setTag(contactRowHolder);

		} else {
		contactRowHolder = (ContactRowHolder) convertView.getTag();
		}
		
		contactRowHolder.contactNameView.setText(editGroup.entries.get(position).contactName);
	 
	     // Index 0 is read without a check, so every entry must hold at least one number when it
	     // is displayed.
	     contactRowHolder.contactNumberView.setText(editGroup.entries.get(position).numbers.get(0).type + ": " + editGroup.entries.get(position).numbers.get(0).number);
	    
	     if(editGroup.entries.get(position).numbers.size() > 1){
	    	  contactRowHolder.extraNumbersLayout.setVisibility(View.VISIBLE); 
	    	  // A recycled row may still hold number views from another entry, so the layout and
	    	  // the holder's list are emptied before rebuilding.
	    	  contactRowHolder.extraNumbersLayout.removeAllViews();
	    	  contactRowHolder.extraViews.clear();
	      ArrayList<LabeledValue> additionalNumbers = new ArrayList<LabeledValue>();
	      // Example: an entry with numbers [A, B, C] shows A in the primary row, and B and C
	      // become two extra views here.
	      for(int i = 1 ; i < editGroup.entries.get(position).numbers.size() ; i++){
	    	  additionalNumbers.add(editGroup.entries.get(position).numbers.get(i));
	      }
	     for(int i=0 ; i < additionalNumbers.size() ; i++){
	    	 
	    	View view1 = editGroup.createNumberView(additionalNumbers.get(i), editGroup.entries.get(position), editGroup.getLayoutInflater(), parent);
	    	contactRowHolder.extraViews.add(view1);
	     }
	     for(int i=0 ; i < contactRowHolder.extraViews.size() ; i++){
	    	 contactRowHolder.extraNumbersLayout.addView(contactRowHolder.extraViews.get(i));
	     }
	     }
	     else{
	    	  contactRowHolder.extraNumbersLayout.setVisibility(View.GONE);  
	     }

	     // New listeners are created on each bind because a recycled row can now show a different
	     // position.
	     contactRowHolder.deleteButton.setOnClickListener(new DeleteGroupClickListener(this, position));
	     contactRowHolder.primaryContactLayout.setOnClickListener(new EditGroupRowClickListener(this, position));
		
		
		return convertView;
	}
	
}
