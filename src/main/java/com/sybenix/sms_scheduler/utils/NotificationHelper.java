/*
 * Posts one notification whose title and body are fixed at construction. show() first registers
 * the notification channel on Android 8.0 and later. It then builds an expandable big-text
 * notification that opens Home, with Home's parent stack, when tapped. Each call uses a random
 * notification id, so every show() adds a new entry rather than replacing the last one.
 */
package com.sybenix.sms_scheduler.utils;

import android.app.NotificationChannel;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.activities.Home;

import java.util.Random;

public class NotificationHelper
{
	private Context context;
	String title = "";
	String text = "";

	public NotificationHelper(Context context,String title,String text)
	{
		this.context = context;
		this.title = title;
		this.text = text;
	}

	private void createNotificationChannel()
	{
		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			CharSequence name = context.getString(R.string.channel_name);
			String description = context.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// The channel id must equal the one given to the builder in show(). Registering an id
			// that already exists only updates that channel's name and description.
			NotificationChannel channel = new NotificationChannel("CHANNEL_ID", name, importance);
			channel.setDescription(description);

			// Register the channel with the system
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public void show()
	{
		createNotificationChannel();
		// The builder is tied to the channel registered just above, so createNotificationChannel
		// must run first.
		Notification.Builder mBuilder = new Notification.Builder(context,"CHANNEL_ID")
				.setContentTitle(title)
				.setContentText(text);
		// Lollipop and later get a separate small icon, a large bitmap icon and an accent color;
		// older versions get only the app icon as the small icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mBuilder.setSmallIcon(R.drawable.icon512x512_new_144);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
			mBuilder.setColor(context.getResources().getColor(R.color.appsmstheme_icon_color_dark));
		}
		else
		{
			mBuilder.setSmallIcon(R.drawable.icon);
		}

		Notification.BigTextStyle s = new Notification.BigTextStyle();
		s.setBigContentTitle(title);
		s.bigText(text);
		mBuilder.setStyle(s);
		Intent intentScheduledSms = new Intent(context, Home.class);
		TaskStackBuilder tsb = TaskStackBuilder.create(context);
		tsb.addParentStack(Home.class);
		tsb.addNextIntent(intentScheduledSms);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares one
		// PendingIntent, which is updated in place. Back from the opened screen walks Home's
		// declared parent activities.
		mBuilder.setContentIntent(tsb.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

		// Gets an instance of the NotificationManager service
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotifyMgr.notify(new Random().nextInt(), mBuilder.build());

	}
}
