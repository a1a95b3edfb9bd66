/*
 * Cancels the dialog it was built with; the info dialog puts it on its OK button because that
 * dialog cannot be cancelled otherwise.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final DraftMessagesFragment fragment;
	final Dialog dialog;

	DialogDismissClickListener(DraftMessagesFragment frag, Dialog dg) {
		fragment = frag;
		dialog = dg;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
