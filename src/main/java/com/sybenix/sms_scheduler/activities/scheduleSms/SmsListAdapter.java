/*
 * List adapter over the fragment's scheduled messages, plus the logic that moves one message's
 * alarm to a given time. getView binds each row and attaches a SendNowClickListener. That
 * listener's confirm step calls scheduleSend, which cancels the alarm recorded in the database,
 * records a new one with a fresh request code and sets it through AlarmManager.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;
import com.sybenix.sms_scheduler.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler.utils.AlarmScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class SmsListAdapter extends ArrayAdapter
{
	final ScheduledMessagesFragment fragment;
	
	@SuppressWarnings("unchecked")
	SmsListAdapter(ScheduledMessagesFragment fragment)
	{
		// The adapter is backed by fragment.smsList itself, so changes to that list appear after
		// notifyDataSetChanged.
		super(fragment.getActivity(), R.layout.manage_messages_list_row, fragment.smsList);
		
		this.fragment = fragment;
	}
	
	//helper method to cancel the older scheduled reminders and schedule this one.
	final void scheduleSend(int position, long time)
	{
		int id;
		long rowId;
		
		AlarmManager alarmManager;
		
		alarmManager = (AlarmManager) this.fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
		
		// rowId is the database id of the message at this position, so the position must be in
		// range.
		rowId = ((Sms) this.fragment.smsList.get(position)).id;
		
		// Only the first row of the pending-alarm cursor is read; its time and pi_number columns
		// describe the alarm currently set.
		Cursor cursor = this.fragment.database.getPendingAlarm();

		Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), SMSHandleReceiver.class);
		
		// The action must be the same on the cancelling intent and the new one. PendingIntent
		// matching compares action and component, not extras, so the earlier alarm is found by its
		// request code.
		intent.setAction("com.sybenix.sms_scheduler.PRIVATE_SMS_ACTION");

		// A null or empty cursor, or a time of 0 or less, means nothing is scheduled, so the
		// cancel step is skipped.
		if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("time")) > 0) //check if already scheduled
		{	
			//Cancel already scheduled sending
			
			intent.putExtra("ID", -1);
			// With FLAG_UPDATE_CURRENT these placeholder extras replace the extras of the matched
			// PendingIntent just before it is cancelled.
			intent.putExtra("NUMBER", " ");
			intent.putExtra("MESSAGE", " ");
			
			// pi_number is stored as a long and cast back to int, which is the request code used
			// when that alarm was created.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this.fragment.getActivity().getApplicationContext(), (int)cursor.getLong(cursor.getColumnIndex("pi_number")), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			alarmManager.cancel(pendingIntent);
			
			// Cancelling the PendingIntent itself also invalidates it for any other holder, on top
			// of removing the alarm.
			pendingIntent.cancel();
			
		}
		
		// The cursor is closed whether or not anything was cancelled.
		if (cursor != null)
		{
			cursor.close();
		}
		
		// The same Intent object is reused. If the cancel branch ran, its ID extra of -1 stays on
		// it and MESSAGE is overwritten below.
		intent.putExtra("SMS_ID", rowId);//sms id
		
		ArrayList<Long> intentContactsList = this.fragment.database.getRecipientIds(rowId);
		
		// The boxed recipient ids are copied into a primitive array for the long[] extra; a list
		// of [7, 9] becomes {7, 9}, and an empty list gives an empty array.
		long intentIdList[] = new long[intentContactsList.size()];
		
		for(int i=0; i<intentContactsList.size(); i++)
		{
			intentIdList[i] = intentContactsList.get(i).longValue();
			
		}
		
		intent.putExtra("RECIPIENT_IDS", intentIdList);//recipient ids
		
		intent.putExtra("MESSAGE", ((Sms) this.fragment.smsList.get(position)).message);//new reminder message
		
		// A random request code keeps FLAG_UPDATE_CURRENT from overwriting another live
		// PendingIntent. The code goes into the database through savePendingAlarm.
		id = new Random().nextInt();//new reminder pending intent id
		
		//Schedule Pending Intent
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.fragment.getActivity().getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		//Set values in databse
		
		this.fragment.database.savePendingAlarm(rowId, id, intentIdList, time);
		
		// time is an absolute wall-clock value in ms, and RTC_WAKEUP wakes the device when it
		// arrives. The database record is saved before the alarm is set.
		AlarmScheduler.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	
	/**
	 * Views are reused through convertView and the SmsRowHolder stored in its tag, so findViewById
	 * runs only when a row is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		SmsRowHolder holder;
		
		if (row == null)
		{
			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			row = inflater.inflate(R.layout.manage_messages_list_row, parent, false);
			
			holder = new SmsRowHolder(fragment);
			
			holder.messageView = (TextView) row.findViewById(R.id.main_row_message_area); 
			holder.statusIcon = (ImageView) row.findViewById(R.id.main_row_image_area);
			holder.dateView = (TextView) row.findViewById(R.id.main_row_date_area);
			holder.timeView = (TextView) row.findViewById(R.id.main_row_time_area);
			holder.recipientView = (TextView) row.findViewById(R.id.main_row_recepient_area);
			holder.repeatIcon = (ImageView) row.findViewById(R.id.repeat_icon);
			holder.sendNowButton = (ImageView) row.findViewById(R.id.send_now_button);
				 
			row.setTag(holder);
		}
		else
		{
			holder = (SmsRowHolder)row.getTag();
		}
		
		// A TextView scrolls its marquee only while it is selected.
		holder.recipientView.setSelected(true);//for marquee
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		
		SimpleDateFormat timeFormat;
		
		// The device's 24-hour setting picks the pattern: 14:05 shows as HH:mm "14:05" or as hh:mm
		// aa "02:05 PM", each after the short weekday name.
		if(android.text.format.DateFormat.is24HourFormat(fragment.getActivity()))
		{
			timeFormat = new SimpleDateFormat("EEE HH:mm");
		}
		else
		{
			timeFormat = new SimpleDateFormat("EEE hh:mm aa");
		}
		
		// timestamp is taken as milliseconds since the epoch.
		Date date = new Date(((Sms) fragment.smsList.get(position)).timestamp);
		
		holder.dateView.setText(dateFormat.format(date));
		holder.timeView.setText(timeFormat.format(date));
		
		// A message that is empty or only whitespace hides its text view with GONE, so no blank
		// line is left.
		if(((Sms) fragment.smsList.get(position)).message.trim().length() != 0)
		{
			holder.messageView.setVisibility(View.VISIBLE);
			holder.messageView.setText(((Sms) fragment.smsList.get(position)).message);
		}
		else
		{
			holder.messageView.setVisibility(View.GONE);
		}

		holder.recipientView.setText(((Sms) fragment.smsList.get(position)).displayNames);

		holder.messageView.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));
		holder.recipientView.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));	
		
		// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned with or without
		// the icon.
		if(((Sms) fragment.smsList.get(position)).repeatStatus == 0)//Hide repeat icon
		{
			holder.repeatIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.repeatIcon.setVisibility(View.VISIBLE);
		}
		
		holder.sendNowButton.setVisibility(View.VISIBLE);
		
		if(((Sms) fragment.smsList.get(position)).mode == 0)
		{
			holder.statusIcon.setImageResource(R.drawable.status_scheduled); //message
		}
		else
		{
			holder.statusIcon.setImageResource(R.drawable.status_scheduled_call);//call
		}
		
		// A new listener is attached on every bind because a recycled row may now show a different
		// position.
		holder.sendNowButton.setOnClickListener(new SendNowClickListener(this, position));
		
		return row;
	}
}
