/*
 * Confirms removal of one number from a group being edited: it closes the dialog, deletes the
 * first matching id and number pair from EditGroup's parallel contactIds and contactNumbers lists,
 * removes that number from the entry and refreshes the list.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.app.Dialog;
import android.view.View;

class RemoveContactClickListener implements View.OnClickListener {

	final EditGroup editGroup;
	final Dialog dialog;
	final int position;

	RemoveContactClickListener(EditGroup editGroup, Dialog dialog, int position) {
		this.editGroup = editGroup;
		this.dialog = dialog;
		this.position = position;
		
	}

	@Override
	public void onClick(View v) {
		
		dialog.cancel();
		boolean exit = false;
		
		// Only the first match is removed; for example, an entry with numbers A and B whose pair
		// for B sits at index 3 loses index 3 and B, but keeps A.
		for(int i=0;i<editGroup.contactIds.size();i++){
			for(int j=0;j<editGroup.entries.get(position).numbers.size();j++){
			if(editGroup.contactIds.get(i).longValue()==editGroup.entries.get(position).contactId && editGroup.contactNumbers.get(i).equals(editGroup.entries.get(position).numbers.get(j).number)){
				editGroup.contactIds.remove(i);
				editGroup.contactNumbers.remove(i);
				editGroup.titleView.setText(editGroup.groupName + " (" + editGroup.contactIds.size() + ")");
				editGroup.entries.get(position).numbers.remove(j);
				// An entry with no numbers left is dropped, as getView reads its number at index
				// 0.
				if(editGroup.entries.get(position).numbers.size() == 0){
					editGroup.entries.remove(position);
				}
				exit = true;
				break;
			}
			}
			if(exit){
				break;
			}
		}
		editGroup.listAdapter.notifyDataSetChanged();
		
	}

}
