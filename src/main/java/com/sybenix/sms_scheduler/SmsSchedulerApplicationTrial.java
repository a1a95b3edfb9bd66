package com.sybenix.sms_scheduler;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

import java.util.ArrayList;

/**
 * Holds the phone's contacts for every screen. ContactsLoadTask fills the list and sets
 * contactsLoaded once it is complete; the first load starts with the application when it may read
 * the contacts, else when Home gets that permission.
 */
public class SmsSchedulerApplicationTrial extends Application
{
	public static ArrayList<Contact> contacts = new ArrayList<Contact>();
	public static boolean contactsLoaded = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			new ContactsLoadTask(this, 0).execute();
	}
}
