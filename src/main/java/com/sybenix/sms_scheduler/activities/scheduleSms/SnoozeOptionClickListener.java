/*
 * Click handler for one row of the snooze dialog. It converts the row's position into a snooze
 * length in milliseconds and shows the matching label on the reminder's snooze text. It asks the
 * reminder to schedule itself after that delay and then closes the dialog stored in the adapter.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.view.View.OnClickListener;

import com.sybenix.sms_scheduler.R;

class SnoozeOptionClickListener implements OnClickListener
{
	final SnoozeOptionsAdapter adapter;
	final int position;
	
	SnoozeOptionClickListener(SnoozeOptionsAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		// 5 minutes unless another option was picked
		long scheduledSnoozeTime = 5 * 60 * 1000;
		
		// Positions must follow the item order in MissedCallSnoozeListener, for example 3 gives
		// 30*60*1000 = 1,800,000 ms. Any other position keeps the 5-minute default and leaves the
		// label unchanged.
		switch(position)
		{
			case 0:
			{				
				scheduledSnoozeTime = 5 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_5_min));
				
				
				break;
			}
			case 1:
			{
				scheduledSnoozeTime = 10 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_10_min));

				break;
			}
			case 2:
			{
				scheduledSnoozeTime = 15 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_15_min));
				
				break;
			}
			case 3:
			{
				scheduledSnoozeTime = 30 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_30_min));
				
				break;
			}
			case 4:
			{
				scheduledSnoozeTime = 45 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_45_min));
				
				break;
			}
			case 5:
			{
				// 60 * 60 * 1000 = 3,600,000 ms, one hour; all of these products stay well inside
				// int range before widening to long.
				scheduledSnoozeTime = 60 * 60 * 1000;
				adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_1_hr));
				
				break;
			}
		}
		
		// This runs for every position, including unknown ones, which get the 5-minute default.
		adapter.reminder.scheduleReminder(scheduledSnoozeTime);
		
		// This is the same dialog MissedCallSnoozeListener showed, so choosing any row closes the
		// picker.
		adapter.dialog.dismiss();
	}

}
