package com.sybenix.sms_scheduler;

import android.app.Application;

import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

import java.util.ArrayList;

/**
 * Holds the phone's contacts for every screen. ContactsLoadTask fills the list and sets
 * contactsLoaded once it is complete; the first load starts with the application.
 */
public class SmsSchedulerApplicationTrial extends Application
{
	public static ArrayList<Contact> contacts = new ArrayList<Contact>();
	public static boolean contactsLoaded = false;

	@Override
	public void onCreate() {
		super.onCreate();
		new ContactsLoadTask(this, 0).execute();
	}
}
