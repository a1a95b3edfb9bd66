/*
 * Shows one top-level screen at a time. A menu item id picks a fragment in newScreen, and show
 * swaps that fragment into the content frame and records the id in screen. screenMenu maps the
 * same id to the extra menu that is inflated ahead of the shared one. screen is saved in
 * onSaveInstanceState and read back in onCreate, where the framework restores the fragment itself.
 * The first creation asks for the dangerous permissions, and the result callback starts the
 * contacts load once READ_CONTACTS is held.
 */
package com.sybenix.sms_scheduler.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.group.ManageGroupsFragment;
import com.sybenix.sms_scheduler.activities.help.HelpFragment;
import com.sybenix.sms_scheduler.activities.import_export.ImportExportFragment;
import com.sybenix.sms_scheduler.activities.scheduleSms.DraftMessagesFragment;
import com.sybenix.sms_scheduler.activities.scheduleSms.ManageMessagesHistoryFragment;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduledMessagesFragment;
import com.sybenix.sms_scheduler.activities.settings.BirthdaySettingsFragment;
import com.sybenix.sms_scheduler.activities.template.ManageTemplatesFragment;
import com.sybenix.sms_scheduler.activities.upload.UploadDownloadFragment;
import com.sybenix.sms_scheduler.utils.ContactsLoadTask;

/**
 * The app's start: shows one top-level screen at a time in the content frame, chosen from the
 * menu, with that screen's own menu items. It opens on the scheduled messages.
 */
public class Home extends Activity
{
	/**
	 * Name of the shared preferences file that other screens, such as ContactsList, open.
	 */
	public static final String prefsFileName = "SmsSchedulerPrefs";
	/**
	 * Static, so it reads false until a Home has run onCreate.
	 */
	public static boolean isDebuggable = false;

	/** The dangerous permissions that sending, the contacts, the missed-call starter and the CSV files need. */
	private static final String[] PERMISSIONS = { Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Menu item id of the screen on show; it keys both newScreen and screenMenu, so a screen's
	 * fragment and its menu stay paired.
	 */
	private int screen = R.id.home_scheduled;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		setContentView(R.layout.home);
		// Only on a fresh start: after recreation the fragment comes back with the activity, so
		// only the id is read back and the permissions are not asked for again.
		if (savedInstanceState == null)
		{
			show(screen);
			requestPermissions(PERMISSIONS, 0);
		}
		else
			screen = savedInstanceState.getInt("screen");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("screen", screen);
	}

	/**
	 * Null for any id that is not a screen, which is how show tells screens apart from other menu
	 * items.
	 */
	private Fragment newScreen(int id)
	{
		switch (id)
		{
			case R.id.home_scheduled: return new ScheduledMessagesFragment();
			case R.id.home_drafts: return new DraftMessagesFragment();
			case R.id.home_history: return new ManageMessagesHistoryFragment();
			case R.id.home_templates: return new ManageTemplatesFragment();
			case R.id.home_groups: return new ManageGroupsFragment();
			case R.id.home_settings: return new BirthdaySettingsFragment();
			case R.id.home_import_export: return new ImportExportFragment();
			case R.id.home_upload_download: return new UploadDownloadFragment();
			case R.id.home_help: return new HelpFragment();
		}
		return null;
	}

	/**
	 * 0 means the screen has no menu of its own: settings, import/export, upload/download and
	 * help.
	 */
	private int screenMenu()
	{
		switch (screen)
		{
			case R.id.home_scheduled:
			case R.id.home_drafts:
				return R.menu.manage_messages;
			case R.id.home_history:
				return R.menu.manage_messages_history;
			case R.id.home_templates:
				return R.menu.manage_templates;
			case R.id.home_groups:
				return R.menu.manage_groups;
		}
		return 0;
	}

	/**
	 * Returns false and leaves screen untouched for a non-screen id; invalidateOptionsMenu makes
	 * onCreateOptionsMenu run again, so the new screen's items appear.
	 */
	private boolean show(int id)
	{
		Fragment fragment = newScreen(id);
		if (fragment == null)
			return false;
		screen = id;
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		invalidateOptionsMenu();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (screenMenu() != 0)
			getMenuInflater().inflate(screenMenu(), menu);
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.home_action_new) { startActivity(new Intent(this, ScheduleNewSms.class)); return true; }
		// Ids that show rejects go to the default handling.
		return show(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/**
	 * The application loads the contacts only when it may read them; once READ_CONTACTS is granted
	 * here, the first load starts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Checks the permission directly rather than reading grantResults, and skips the load when
		// the contacts are already complete.
		if (!SmsSchedulerApplicationTrial.contactsLoaded
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			new ContactsLoadTask(this, 0).execute();
	}
}
