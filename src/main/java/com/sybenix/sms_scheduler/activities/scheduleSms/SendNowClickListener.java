/*
 * Send-now button handler for one scheduled-message row. It opens a non-cancelable yes/no dialog
 * worded for either a message or a call. It wires the buttons to SendNowConfirmListener and
 * SendNowCancelListener, which reach the adapter and position through this object.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;

class SendNowClickListener implements OnClickListener
{
		final SmsListAdapter adapter;
		final int position;

		SendNowClickListener(SmsListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			Dialog d;
			
			// The click is ignored when the position is no longer inside smsList, for example
			// after the list shrank. This guards the get() calls below.
			if(position < adapter.fragment.smsList.size() && position >= 0)
			{
				d = new Dialog(adapter.fragment.getActivity(), R.style.DialogAppSmsTheme);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.confirmation_dialog);
				// Back and outside taps cannot close the dialog, so one of the two buttons must be
				// used.
				d.setCancelable(false);

				TextView message_text = (TextView) d.findViewById(R.id.confirmation_dialog_text);
				Button buttonYes = (Button) d.findViewById(R.id.confirmation_dialog_yes_button);
				Button buttonNo = (Button) d.findViewById(R.id.confirmation_dialog_no_button);

				// Mode 0 gets the message wording; any other mode gets the call wording.
				if(((Sms) adapter.fragment.smsList.get(position)).mode == 0)
				{
				message_text.setText(adapter.fragment.getString(R.string.send_now_question));
				}
				else
				{
					message_text.setText(adapter.fragment.getString(R.string.send_now_question_call));
				}
				
				// Both buttons share the same dialog so either can close it.
				buttonYes.setOnClickListener(new SendNowConfirmListener(this, d));
				buttonNo.setOnClickListener(new SendNowCancelListener(this, d));

				d.show();
			}
		}
}
