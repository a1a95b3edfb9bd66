/*
 * Click handler that opens a snooze-time picker for a missed-call reminder: a title-less dialog
 * with a header and six duration labels. SnoozeOptionsAdapter renders the labels and gives each
 * row a SnoozeOptionClickListener, which maps the row's position back to a duration and dismisses
 * this dialog.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

class MissedCallSnoozeListener implements OnClickListener
	{
		final MissedCallReminder reminder;
		
		MissedCallSnoozeListener(MissedCallReminder reminder)
		{
			this.reminder = reminder;
		}
		
		@Override
		public void onClick(View v)
		{
			Dialog d;
			
			DebugLog.log("SMSAPP.......MissedCallReminder......snooze time modified..."
						+ "number="+reminder.missedNumber);
			
			// The dialog reuses the voice-input matches layout, so the header and list ids looked
			// up below must exist in that layout.
			d = new Dialog(reminder, R.style.DialogAppSmsTheme);
			
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			d.setContentView(R.layout.voice_input_matches_dialog);
			
			TextView tv = (TextView)d.findViewById(R.id.matches_header);
			
			tv.setText(reminder.getString(R.string.Snooze_Time));
			
			ListView listView = (ListView)d.findViewById(R.id.matches_list);

			// The order of these items is a contract with SnoozeOptionClickListener, which maps
			// positions 0 to 5 onto 5, 10, 15, 30, 45 and 60 minutes. Reordering or inserting an
			// item shifts every mapping after it.
			ArrayList<String> itemList = new ArrayList<String>();

			itemList.add(reminder.getString(R.string.minutes_5));
			itemList.add(reminder.getString(R.string.minutes_10));
			itemList.add(reminder.getString(R.string.minutes_15));
			itemList.add(reminder.getString(R.string.minutes_30));
			itemList.add(reminder.getString(R.string.minutes_45));
			itemList.add(reminder.getString(R.string.hour_1));
					
			// The dialog is handed to the adapter so a picked row can dismiss it. The reminder
			// serves both as the owner and as the inflating context.
			ArrayAdapter adapter = new SnoozeOptionsAdapter(reminder, itemList, d, reminder);
			
			listView.setAdapter(adapter);

			d.show();
		}
	}
