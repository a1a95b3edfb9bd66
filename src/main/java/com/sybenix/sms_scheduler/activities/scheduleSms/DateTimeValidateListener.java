/*
 * Click handler that shows the status text if the owner's stored scheduledDate is invalid, hides
 * it otherwise, and then closes the dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class DateTimeValidateListener implements OnClickListener
	{
		final ScheduleSmsActivity owner;
		
		final TextView statusView;//for visibility
		
		final Dialog dialog;
		
		DateTimeValidateListener(ScheduleSmsActivity owner, TextView statusView,
				Dialog dialog)
		{
			this.owner = owner;
			
			this.statusView = statusView;
			this.dialog = dialog;
		}


		@Override
		public void onClick(View v)
		{
			// This checks the last value stored on the owner, not the pickers' current positions,
			// so it reflects only a date that was confirmed earlier.
			if(owner.isValidDate(owner.scheduledDate))
			{
				statusView.setVisibility(View.GONE);
			}
			else
			{
				statusView.setVisibility(View.VISIBLE);
			}
			
			dialog.cancel();
		}
	}
