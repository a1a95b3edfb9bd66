package com.sybenix.sms_scheduler.activities.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

/**
 * Rows of the Manage Groups list: each group's name with its member count. Backed directly by
 * fragment.groupNames, so edits to the parallel lists appear after notifyDataSetChanged.
 */
class GroupListAdapter extends ArrayAdapter<String> {

	final ManageGroupsFragment fragment;

	GroupListAdapter(ManageGroupsFragment fragment) {
		super(fragment.getActivity(), R.layout.manage_groups_list_row, fragment.groupNames);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.manage_groups_list_row, parent, false);
		((TextView) convertView.findViewById(R.id.manage_groups_row_name)).setText(fragment.groupNames.get(position));
		((TextView) convertView.findViewById(R.id.manage_groups_row_count)).setText(String.valueOf(fragment.groupCounts.get(position)));
		return convertView;
	}
}
