/*
 * Rebuilds the full history list and redraws the adapter whenever a matching broadcast arrives.
 * The fragment registers it in onStart and unregisters it in onStop.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HistoryUpdateReceiver extends BroadcastReceiver {

	final ManageMessagesHistoryFragment owner;

	HistoryUpdateReceiver(ManageMessagesHistoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.reloadMessages();
		owner.historyAdapter.notifyDataSetChanged();
	}

}
