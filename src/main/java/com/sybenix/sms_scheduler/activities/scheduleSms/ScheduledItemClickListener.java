/*
 * Opens EditScheduledSms for the tapped row. It passes the Sms at that position in smsList as a
 * Parcelable, the message's mode and type, and an "IS RESCHEDULE" flag set to false.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler.models.Sms;

class ScheduledItemClickListener implements AdapterView.OnItemClickListener {
    final ScheduledMessagesFragment fragment;

    ScheduledItemClickListener(ScheduledMessagesFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), EditScheduledSms.class);
        // position indexes smsList directly, so smsList must keep the same order as the rows
        // shown. The cast throws ClassCastException unless Sms implements Parcelable.
        intent.putExtra("SMS DATA", (Parcelable) fragment.smsList.get(position));
        // MODE carries the message's mode (0 SMS, 1 call).
        intent.putExtra("MODE", ((Sms) fragment.smsList.get(position)).mode);
        // The extra names are plain strings, so the receiving activity must read exactly these
        // keys.
        intent.putExtra("TYPE", ((Sms) fragment.smsList.get(position)).type);
        intent.putExtra("IS RESCHEDULE", false);
        fragment.startActivity(intent);
    }
}
