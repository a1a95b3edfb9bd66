/*
 * Snooze button handler: stops the reminder's alerts, then shows a title-less dialog listing six
 * snooze lengths through SnoozeTimeAdapter, whose rows apply the choice.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

class SnoozeClickListener implements View.OnClickListener
{
	final CallReminder target;

	SnoozeClickListener(final CallReminder target)
	{
		this.target = target;
	}

	@Override
	public void onClick(View btn_snooze)
	{
		DebugLog.log("ULKA.......CallReminder......snooze time modified...number="+target.phoneNumber);

		target.stopAlerts();

		Dialog dialog = new Dialog(target,R.style.DialogAppSmsTheme);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.voice_input_matches_dialog);
		TextView voice_input_dialog_title = (TextView)dialog.findViewById(R.id.matches_header);
		voice_input_dialog_title.setText(target.getString(R.string.Snooze_Time));
		ListView list = (ListView)dialog.findViewById(R.id.matches_list);

		// Order matters: SnoozeChoiceListener maps by position, so adding or moving an option here
		// needs the same change in its switch.
		ArrayList<String> options= new ArrayList<String>();
		options.add(target.getString(R.string.minutes_5));
		options.add(target.getString(R.string.minutes_10));
		options.add(target.getString(R.string.minutes_15));
		options.add(target.getString(R.string.minutes_30));
		options.add(target.getString(R.string.minutes_45));
		options.add(target.getString(R.string.hour_1));
		//****	Snooze Time Adapter
		SnoozeTimeAdapter adapter = new SnoozeTimeAdapter(target,options,dialog,target);
		list.setAdapter(adapter);
		dialog.show();
	}
}
