/*
 * Maps a tapped snooze row to a delay in milliseconds, shows the matching label on the reminder,
 * passes the delay to handleSnooze and closes the chooser.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.R;

class SnoozeChoiceListener implements View.OnClickListener
{
	final SnoozeTimeAdapter adapter;
	final int position;

	SnoozeChoiceListener(final SnoozeTimeAdapter adapter, final int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View selected)
	{
		long snoozeDelay=5*60*1000;// 5 minutes by default

		// Positions follow the option order built in SnoozeClickListener, 0 for 5 minutes up to 5
		// for an hour; position 3 gives 30*60*1000 = 1,800,000 ms. Any other position keeps the 5
		// minute default and leaves snoozeText unchanged.
		switch(position)
		{	
		case 0:

			snoozeDelay = 5*60*1000;// 5 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_5_min));

			break;

		case 1:

			snoozeDelay = 10*60*1000;// 10 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_10_min));

			break;

		case 2:

			snoozeDelay = 15*60*1000;// 15 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_15_min));

			break;

		case 3:

			snoozeDelay = 30*60*1000;// 30 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_30_min));

			break;
		case 4:

			snoozeDelay = 45*60*1000;// 45 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_45_min));

			break;
		case 5:

			snoozeDelay = 60*60*1000;// 60 minutes

			adapter.owner.snoozeText.setText(adapter.owner.getString(R.string.Snooze_1_hr));

			break;
		}

		// The snooze is applied before the chooser dialog is dismissed.
		adapter.owner.handleSnooze(snoozeDelay);

		adapter.dialog.dismiss();
	}
}
