package com.sybenix.sms_scheduler.activities.template;

import android.view.View;

class SuggestionClickListener implements View.OnClickListener {
	
	final TemplateSuggestionAdapter adapter;
	final int position;
	
	SuggestionClickListener(TemplateSuggestionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// An empty editor takes the suggestion alone. Otherwise it is appended after one space, so
		// "Hi" plus "see you" gives "Hi see you".
		if (adapter.editor.getText().toString().length() == 0)
			adapter.editor.setText((CharSequence) adapter.suggestions.get(position));
		else
			adapter.editor.setText(adapter.editor.getText().toString() + " " + (String) adapter.suggestions.get(position));
		// Put the cursor at the end of this new text
		adapter.editor.setSelection(adapter.editor.getText().toString().length());
        // The cursor is set again after focus returns, so it ends at the end of the text.
        adapter.dialog.dismiss();
        adapter.editor.requestFocus();
        // Put the cursor at the end of this new text
        adapter.editor.setSelection(adapter.editor.getText().toString().length());
	}
}
