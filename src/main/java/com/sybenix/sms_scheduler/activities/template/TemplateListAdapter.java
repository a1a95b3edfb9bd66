/*
 * Adapter that shows the fragment's titles list, one text row per template, reusing recycled row
 * views through a TemplateRowHolder stored in each view's tag.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

public class TemplateListAdapter extends ArrayAdapter {

	final ManageTemplatesFragment fragment;
	
    TemplateListAdapter(ManageTemplatesFragment fragment) {
        // Backs the adapter with the fragment's own titles list, so changes to that list appear
        // after notifyDataSetChanged.
        super(fragment.getActivity(), R.layout.manage_templates_list_row, fragment.titles);
        this.fragment = fragment;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateRowHolder holder = null;

        // Only new rows are inflated and looked up; recycled rows reuse the holder from their tag.
        if (convertView == null) {
        	convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.manage_templates_list_row, parent, false);
            holder = new TemplateRowHolder(fragment);
            holder.nameView = (TextView) convertView.findViewById(R.id.manage_templates_name);
            convertView.setTag(holder);
        }
        else
            holder = (TemplateRowHolder) convertView.getTag();

        holder.nameView.setText(fragment.titles.get(position));
		return convertView;
    }
}
