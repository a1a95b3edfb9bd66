/*
 * Adapter that lists suggestion strings inside a dialog. Each row gets a SuggestionClickListener
 * that writes the chosen text into the editor and closes the dialog. Row views are recycled
 * through a SuggestionRowHolder kept in their tag.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

import java.util.ArrayList;

public class TemplateSuggestionAdapter extends ArrayAdapter {
	
	ArrayList suggestions = new ArrayList();
	EditText editor;
	Dialog dialog;
	Context context;
	
	public TemplateSuggestionAdapter(ArrayList suggestions, EditText editor, Dialog dialog, Context context) {
        // The same list goes to the base adapter and into suggestions, so both refer to the same
        // items.
        super(context, R.layout.template_list_row, suggestions);
		this.suggestions = suggestions;
        this.editor = editor;
        this.dialog = dialog;
        this.context = context;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuggestionRowHolder holder = null;

        if (convertView == null) {
            // context must be an Activity, as the cast is needed to reach its layout inflater.
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.template_list_row, parent, false);
            holder = new SuggestionRowHolder();
            holder.contentView = (TextView)convertView.findViewById(R.id.template_content_space);
            convertView.setTag(holder);
        }
        else
            holder = (SuggestionRowHolder)convertView.getTag();

        holder.contentView.setText((CharSequence)suggestions.get(position));
        // Set on every call, not only on inflation, because a recycled row may now show a
        // different position.
        convertView.setOnClickListener(new SuggestionClickListener(this, position));
		return convertView;
    } 
}
