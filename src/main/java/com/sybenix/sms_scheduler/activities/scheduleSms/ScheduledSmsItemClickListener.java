/*
 * Opens EditScheduledSms to reschedule a tapped history message. It passes the Sms as a
 * Parcelable, its mode and type, and a reschedule flag of true.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler.models.Sms;

class ScheduledSmsItemClickListener implements AdapterView.OnItemClickListener {

	final ManageMessagesHistoryFragment owner;

	ScheduledSmsItemClickListener(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		Intent intent = new Intent(owner.getActivity(), EditScheduledSms.class);
		// position indexes sentMessages directly, so the list must still match the rows the
		// adapter is showing when the tap arrives.
		intent.putExtra("SMS DATA", (Parcelable) owner.sentMessages.get(position));
		// MODE carries the message's mode (0 SMS, 1 call).
		intent.putExtra("MODE", ((Sms) owner.sentMessages.get(position)).mode);
		intent.putExtra("TYPE", ((Sms) owner.sentMessages.get(position)).type);
		intent.putExtra("IS RESCHEDULE", true);

		owner.startActivity(intent);

	}

}
