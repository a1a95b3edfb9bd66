/*
 * Handles a swipe-to-dismiss on the Manage Groups list by removing the group from the fragment's
 * three parallel lists and recording it, with its position, on the fragment's deleted-group stack.
 * The database is not touched here; the returned UndoDeleteAction either restores the group or
 * deletes it for good.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.widget.LinearLayout;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Group;
import de.timroes.android.listview.EnhancedListView.OnDismissCallback;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

class GroupDismissCallback implements OnDismissCallback {

	final ManageGroupsFragment fragment;

	GroupDismissCallback(ManageGroupsFragment fragment) {
		this.fragment = fragment;
	}

	/** Callback invoked when the user swiped the item. */
	@Override
	public Undoable onDismiss(EnhancedListView listView, int position) {
		String deletedItemName = "";
		Group group = null;

		// The position must be valid in all three lists; otherwise nothing is removed, group stays
		// null and the undo title falls back to plain "Deleted".
		if (position < fragment.groupNames.size()
				&& position < fragment.groupIds.size()
				&& position < fragment.groupCounts.size() && position >= 0) {

			group = new Group(fragment.groupIds.get(position),
					fragment.groupNames.get(position));
			fragment.deletedGroups.push(group, position);
			fragment.groupIds.remove(position);
			deletedItemName = fragment.groupNames.remove(position);
			fragment.groupCounts.remove(position);
		}

		// An emptied list swaps to the blank layout instead of notifying the adapter.
		if (fragment.groupNames.size() == 0) {
			 fragment.groupListLayout.setVisibility(LinearLayout.GONE); 
			 fragment.blankLayout.setVisibility(LinearLayout.VISIBLE); 
		 } 
		else{
		
		fragment.adapter.notifyDataSetChanged();
		} 
		fragment.getActivity().getActionBar()
				.setTitle( fragment.getString(R.string.title_groups)  + " (" + fragment.groupNames.size() + ")");
		return new UndoDeleteAction(this, deletedItemName, group);
	}
}
