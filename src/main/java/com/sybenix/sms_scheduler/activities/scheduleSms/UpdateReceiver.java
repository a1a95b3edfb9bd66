/*
 * Reloads the fragment's full, unfiltered list from the database and refreshes its adapter
 * whenever the update broadcast registered in onStart arrives.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
    final ScheduledMessagesFragment fragment;

    UpdateReceiver(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.reloadList();
        fragment.adapter.notifyDataSetChanged();
    }
}
