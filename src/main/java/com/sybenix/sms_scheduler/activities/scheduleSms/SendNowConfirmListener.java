/*
 * Handler for the "yes" button of send-now. It closes the dialog, shows a toast worded for a
 * message or a call, and may move that message's alarm to the current time. It then broadcasts the
 * update_nav_drawer action.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;

class SendNowConfirmListener implements OnClickListener
	{
		final SendNowClickListener parent;
		final Dialog dialog;

		SendNowConfirmListener(SendNowClickListener parent, Dialog dialog)
		{
			this.parent = parent;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v)
		{
			dialog.cancel();
			
			if(((Sms) parent.adapter.fragment.smsList.get(parent.position)).mode == 0)
			{
				Toast.makeText(parent.adapter.fragment.getActivity(), parent.adapter.fragment.getString(R.string.send_now), android.widget.Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(parent.adapter.fragment.getActivity(), parent.adapter.fragment.getString(R.string.send_now_call), android.widget.Toast.LENGTH_SHORT).show();
			}

			// The database stays open only for the read and the rescheduling, and it is closed
			// again before the broadcast.
			parent.adapter.fragment.database.openWritable();

			// The message is rescheduled only when no alarm is pending (-1) or when the pending
			// alarm lies in the future. For example, with a pending alarm at 10,000 ms and a
			// current time of 9,000 ms, the alarm is moved to now. If the pending time has already
			// passed, nothing is rescheduled.
			if (parent.adapter.fragment.database.getPendingAlarmTime() == -1 || System.currentTimeMillis() < parent.adapter.fragment.database.getPendingAlarmTime())
			{	
				parent.adapter.scheduleSend(parent.position, System.currentTimeMillis());
			}
			
			parent.adapter.fragment.database.close();

			// The broadcast is sent in every case, even when no rescheduling happened.
			Intent intent = new Intent();
			intent.setAction(parent.adapter.fragment.getResources().getString(R.string.update_nav_drawer));
			parent.adapter.fragment.getActivity().sendBroadcast(intent);
		}
	}
