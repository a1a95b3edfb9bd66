/*
 * Undo record returned for each swiped group. undo puts a group from the fragment's deleted-group
 * stack back into the three lists at its old position, getTitle labels the undo popup, and discard
 * deletes the group from the database when the list drops the undo.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Group;
import de.timroes.android.listview.EnhancedListView.Undoable;

class UndoDeleteAction extends Undoable {
	final String deletedName;
	final GroupDismissCallback callback;
	final Group group;

	UndoDeleteAction(GroupDismissCallback callback, String deletedName, Group group) {
		super();
		this.callback = callback;
		this.deletedName = deletedName;
		this.group = group;
	}

	@Override
	public void undo() {
		// An empty stack leaves nothing to restore; only the title is refreshed.
		if (callback.fragment.deletedGroups.count() > 0) {
			 // The list layout is shown again before re-inserting if the swipe had emptied it.
			 if(callback.fragment.groupNames.size()==0){ 
				 callback.fragment.groupListLayout.setVisibility(LinearLayout.VISIBLE); 
				 callback.fragment.blankLayout.setVisibility(LinearLayout.GONE); 
			 } 
			// The group and position popped here are re-inserted together, so the group returns to
			// the index it was swiped from.
			Group group = callback.fragment.deletedGroups.popGroup();
			int position = callback.fragment.deletedGroups.popPosition();
			callback.fragment.groupIds.add(position, group.id);
			callback.fragment.groupNames.add(position, group.name);
			callback.fragment.dbHelper.openReadable();
			// The member count is read again from the database, which still holds the group until
			// discard runs.
			callback.fragment.groupCounts.add(position,
					callback.fragment.dbHelper.getGroupContactCount(group.id));
			callback.fragment.dbHelper.close();
			callback.fragment.adapter.notifyDataSetChanged();
		}
		callback.fragment.getActivity().getActionBar()
				.setTitle(   callback.fragment.getString(R.string.title_groups)  + " (" + callback.fragment.groupNames.size() + ")");
	}

	@Override
	public String getTitle() {
		// deletedName is empty when the dismissed position was out of range.
		if(deletedName.length() > 0){
		 return "Deleted '" + deletedName + "'";
		}
		else{
		 return "Deleted";	
		}
	}

	@Override
	public void discard() {
		// Discard makes the deletion of this action's own group permanent, then sets
		// loadPrivateGroups to "1" and broadcasts the update_nav_drawer action.
		if (group != null && callback.fragment.deletedGroups.remove(group)) {
			callback.fragment.dbHelper.openWritable();
			callback.fragment.dbHelper.deleteGroup(group.id);
			callback.fragment.dbHelper.close();
			
            SharedPreferences.Editor prefEditor = callback.fragment.prefs.edit();
            prefEditor.putString("loadPrivateGroups", "1");
            prefEditor.commit();
			
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(callback.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
			callback.fragment.getActivity().sendBroadcast(broadcastIntent);
		}
	}
}
