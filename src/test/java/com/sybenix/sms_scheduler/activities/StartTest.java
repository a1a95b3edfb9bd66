/*
 * Each test resets the shared support state, then launches Home as the launcher does through
 * AppTestSupport. One test walks every menu entry, one follows the permission request to the
 * contact load, and one recreates Home on a screen. A screen is identified by the simple class
 * name of the fragment in content_frame. print writes the text of each visible, non-empty
 * TextView, depth first, with one indent for the whole tree.
 */
package com.sybenix.sms_scheduler.activities;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.launch;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.contact.PhoneContactsProvider;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler.activities.template.AddEditTemplates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start job: Home launched as the launcher launches it shows the scheduled messages, and each
 * menu entry opens its screen. Run alone, it prints what Home's screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Before
	public void setUp()
	{
		AppTestSupport.reset();
	}

	@Test
	public void homeOpensOnScheduledAndReachesEveryScreen()
	{
		// The title and the printed texts are what the start command shows.
		Home home = launch().get();
		System.out.println("Home: " + home.getActionBar().getTitle());
		print(home.findViewById(R.id.content_frame), "  ");

		assertEquals("ScheduledMessagesFragment", screen(home));
		// These parallel arrays pair each menu item with the fragment it must show, index by
		// index. Each tap goes through the menu of the screen the previous tap opened, so every
		// item must exist in the previous screen's menu. The last entry leads back to the
		// scheduled list.
		int[] entries = { R.id.home_drafts, R.id.home_history, R.id.home_templates, R.id.home_groups,
				R.id.home_settings, R.id.home_import_export, R.id.home_upload_download, R.id.home_help,
				R.id.home_scheduled };
		String[] screens = { "DraftMessagesFragment", "ManageMessagesHistoryFragment", "ManageTemplatesFragment",
				"ManageGroupsFragment", "BirthdaySettingsFragment", "ImportExportFragment", "UploadDownloadFragment",
				"HelpFragment", "ScheduledMessagesFragment" };
		for (int i = 0; i < entries.length; i++)
		{
			tap(home, entries[i]);
			assertEquals(screens[i], screen(home));
		}
		// The new-message item starts an activity instead of swapping the fragment, so it is
		// checked through the next started activity.
		tap(home, R.id.home_action_new);
		assertEquals(ScheduleNewSms.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeAsksForThePermissionsAndLoadsTheContactsOnceAllowed()
	{
		// The provider is installed before launch, so the contact load reads this one mobile
		// number.
		PhoneContactsProvider phone = PhoneContactsProvider.install();
		phone.phone(1, "Ann", false, "5551234", Phone.TYPE_MOBILE);
		Home home = launch().get();
		String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS)));

		// The permissions are granted in the shadow before the callback runs, and the zero-filled
		// results array reads as all granted, since PERMISSION_GRANTED is 0.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		home.onRequestPermissionsResult(0, asked, new int[asked.length]);
		// Idling runs the load task, because reset makes AsyncTasks run as the main looper idles.
		idle();
		assertTrue(SmsSchedulerApplicationTrial.contactsLoaded);
		assertEquals("Ann", SmsSchedulerApplicationTrial.contacts.get(0).name);
	}

	@Test
	public void aScreenKeepsItsMenuItemsWhenHomeIsRecreated()
	{
		ActivityController<Home> controller = launch();
		tap(controller.get(), R.id.home_templates);
		// recreate destroys Home and builds it again from its saved state; the test then expects
		// the templates screen back, with its own new-template item reachable from the menu.
		Home home = controller.recreate().get();
		idle();

		assertEquals("ManageTemplatesFragment", screen(home));
		tap(home, R.id.manage_templates_action_new_template);
		assertEquals(AddEditTemplates.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static String screen(Home home)
	{
		Fragment fragment = home.getFragmentManager().findFragmentById(R.id.content_frame);
		// Null when no fragment is in the frame.
		return fragment == null ? null : fragment.getClass().getSimpleName();
	}

	private static void print(View view, String indent)
	{
		// An invisible view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
