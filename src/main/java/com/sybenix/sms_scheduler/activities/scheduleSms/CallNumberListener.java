/*
 * Click handler that turns a missed-call reminder into a phone call. It marks the reminder
 * dismissed, then tries to call the missed number, and finally finishes the reminder screen.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class CallNumberListener implements OnClickListener
	{
		final MissedCallReminder reminder;
		
		CallNumberListener(MissedCallReminder reminder)
		{
			this.reminder = reminder;
		}
		
		@Override
		public void onClick(View v)
		{
			// Dismissal is recorded before the call attempt, so it happens even when no call can
			// start.
			reminder.onDismissed();
			
			// If no activity handles ACTION_CALL, the exception is swallowed and the screen still
			// finishes.
			try
			{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				
				callIntent.setData(Uri.parse("tel:" + reminder.missedNumber));
			
				reminder.startActivity(callIntent);
			}
			catch(ActivityNotFoundException excep)
			{
				
			}
			
			reminder.finish();
		}	
	}
