package com.sybenix.sms_scheduler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job: Home launched as the launcher launches it shows the scheduled messages, and each
 * menu entry opens its screen. Run alone, it prints what Home's screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void homeOpensOnScheduledAndReachesEveryScreen()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sybenix.sms_scheduler");
		Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Home: " + home.getActionBar().getTitle());
		print(home.findViewById(R.id.content_frame), "  ");

		assertEquals("ScheduledMessagesFragment", screen(home));
		int[] entries = { R.id.home_drafts, R.id.home_history, R.id.home_templates, R.id.home_groups,
				R.id.home_settings, R.id.home_import_export, R.id.home_upload_download, R.id.home_help,
				R.id.home_scheduled };
		String[] screens = { "DraftMessagesFragment", "ManageMessagesHistoryFragment", "ManageTemplatesFragment",
				"ManageGroupsFragment", "BirthdaySettingsFragment", "ImportExportFragment", "UploadDownloadFragment",
				"HelpFragment", "ScheduledMessagesFragment" };
		for (int i = 0; i < entries.length; i++)
		{
			shadowOf(home).clickMenuItem(entries[i]);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], screen(home));
		}
		shadowOf(home).clickMenuItem(R.id.home_action_new);
		assertEquals(ScheduleNewSms.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static String screen(Home home)
	{
		Fragment fragment = home.getFragmentManager().findFragmentById(R.id.content_frame);
		return fragment == null ? null : fragment.getClass().getSimpleName();
	}

	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
