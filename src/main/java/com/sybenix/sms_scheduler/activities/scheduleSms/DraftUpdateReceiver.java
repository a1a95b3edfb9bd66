/*
 * Broadcast receiver that the fragment registers in onStart; each broadcast rebuilds the full
 * draft list from the database and tells the adapter to redraw.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DraftUpdateReceiver extends BroadcastReceiver {
	final DraftMessagesFragment fragment;

	DraftUpdateReceiver(DraftMessagesFragment frag) {
		fragment = frag;		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loadDrafts();
		fragment.adapter.notifyDataSetChanged();
	}
	
}
