/*
 * Opens EditGroup for a tapped row of the Manage Groups list, sending the group's name and id
 * taken from the same index in the fragment's parallel lists.
 */
package com.sybenix.sms_scheduler.activities.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler.utils.DebugLog;

/** Listener that opens the selected group of the Manage Groups list for editing. */
class GroupItemClickListener implements AdapterView.OnItemClickListener {

	final ManageGroupsFragment fragment;

	GroupItemClickListener(ManageGroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		DebugLog.log("ULKA.....ManageGroups.....onItemClick......pos="+position);
		Intent intent = new Intent(fragment.getActivity(), EditGroup.class);
		// position indexes groupNames and groupIds directly, which holds only while those lists
		// match the adapter's rows.
		intent.putExtra("GROUPNAME", fragment.groupNames.get(position));
		intent.putExtra("GROUPID", fragment.groupIds.get(position));
		fragment.startActivity(intent);
	}
}
