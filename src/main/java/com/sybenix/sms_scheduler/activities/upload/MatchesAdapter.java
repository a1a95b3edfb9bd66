/*
 * Supplies the rows of the file-choice dialog, showing each file's name and attaching a click
 * listener that uploads that file. The fragment, list and dialog fields are package-private
 * because MatchClickListener reads them.
 */
package com.sybenix.sms_scheduler.activities.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

import java.io.File;
import java.util.ArrayList;

public class MatchesAdapter extends ArrayAdapter{
	final UploadDownloadFragment fragment;
	ArrayList matches = new ArrayList<File>();
	Dialog dialog;
	Context context;
	
	
	public MatchesAdapter(final UploadDownloadFragment fragment, final ArrayList<File> contentList, final Dialog dialog, final Context context){
		super(context, R.layout.matches_list_row, contentList);
		this.fragment = fragment;
		this.matches = contentList;
		this.dialog = dialog;
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View row, final ViewGroup parent) {
		final MatchViewHolder viewHolder;

		// A new row is inflated and stores a fresh holder in its tag, while a recycled row reuses
		// the holder already there. The context must be an Activity for this cast to succeed.
		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(
					R.layout.matches_list_row, parent, false);
			viewHolder = new MatchViewHolder(fragment);
			viewHolder.contentText = (TextView) row.findViewById(R.id.matches_content_space);
			row.setTag(viewHolder);
		} else {
			viewHolder = (MatchViewHolder) row.getTag();
		}

		final File match =(File) matches.get(position);
		viewHolder.contentText.setText(match.getName());
		// A new listener is set on every call because a recycled row may now show a different
		// position.
		row.setOnClickListener(
				new MatchClickListener(this, position));

		return row;
	}
}
