/*
 * Puts the match at this position into the input: empty text is replaced, otherwise the match is
 * appended after a space, so "call" plus "mom" gives "call mom".
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

class MatchClickListener implements View.OnClickListener
{
	final MatchesAdapter adapter;
	final int position;

	MatchClickListener(final MatchesAdapter adapter, final int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View sel_match) {
		if(adapter.input.getText().toString().length()==0)
		{
			adapter.input.setText((CharSequence) adapter.items.get(position));
		}
		else
			adapter.input.setText(adapter.input.getText().toString()+" "+(String) adapter.items.get(position));

		// The cursor is moved to the end both before and after the dismiss and refocus, so typing
		// continues after the inserted text.
		adapter.input.setSelection(adapter.input.getText().toString().length());

		adapter.dialog.dismiss();
		adapter.input.requestFocus();
		adapter.input.setSelection(adapter.input.getText().toString().length());
	}

}
