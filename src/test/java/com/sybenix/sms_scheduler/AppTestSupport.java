package com.sybenix.sms_scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.scheduleSms.ScheduleNewSms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the test classes share: each test's host, Home launched as the launcher launches it, its
 * screens opened by tapping the items of the menu that Home shows, and the swipe lists' gestures.
 */
public class AppTestSupport
{
	/**
	 * Starts each test on a phone with an SMS service (SmsManager.divideMessage asks it for the SMS
	 * subscription), AsyncTasks run as the main looper idles, and none of the application's static
	 * contacts left from an earlier test in the same sandbox.
	 */
	public static void reset()
	{
		SmsSchedulerApplicationTrial.contacts.clear();
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? (Object) false : null));
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home started as the launcher starts it; its permission request (a started activity here) is taken off. */
	public static ActivityController<Home> launch()
	{
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		idle();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
		return controller;
	}

	/** Launches Home and opens a screen from its menu. */
	public static Home open(int item)
	{
		Home home = launch().get();
		tap(home, item);
		return home;
	}

	/** Taps an item of the menu that the activity shows (Home's: that of its current screen); it fails if the item is not there. */
	public static void tap(Activity activity, int item)
	{
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
		idle();
	}

	/** Home's new-message item: the compose screen it starts. */
	public static ScheduleNewSms compose()
	{
		Home home = launch().get();
		tap(home, R.id.home_action_new);
		return Robolectric.buildActivity(ScheduleNewSms.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	public static String title(Activity activity)
	{
		return activity.getActionBar().getTitle().toString();
	}

	/** The given columns of every row, joined with "|"; the cursor is closed. */
	public static List<String> rows(Cursor c, String... columns)
	{
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
		{
			StringBuilder row = new StringBuilder();
			for (String column : columns)
				row.append(row.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndex(column)));
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	/** Lets an app exist that opens https links and shares text, so that links and shares can start. */
	public static void installBrowser() throws IntentFilter.MalformedMimeTypeException
	{
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(packages).addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("https");
		shadowOf(packages).addIntentFilterForActivity(browser, view);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(packages).addIntentFilterForActivity(browser, send);
	}

	/** Drags the row at position across the list, as a finger does, and lets the row slide out. */
	public static void swipe(ListView list, int position)
	{
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float end = list.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		touch(list, t, t, MotionEvent.ACTION_DOWN, 5, y);
		touch(list, t, t + 10, MotionEvent.ACTION_MOVE, end / 2, y);
		touch(list, t, t + 20, MotionEvent.ACTION_MOVE, end, y);
		touch(list, t, t + 30, MotionEvent.ACTION_UP, end, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A touch at (x, y) in the list; its raw coordinates are those on the screen, as a finger's are. */
	private static void touch(ListView list, long downTime, long eventTime, int action, float x, float y)
	{
		int[] screen = new int[2];
		list.getLocationOnScreen(screen);
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x + screen[0], y + screen[1], 0);
		event.offsetLocation(-screen[0], -screen[1]);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The undo bar that a swipe delete shows. */
	public static PopupWindow undoBar()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String undoText()
	{
		assertTrue(undoBar().isShowing());
		return ((TextView) undoBar().getContentView().findViewById(de.timroes.android.listview.R.id.text)).getText().toString();
	}

	public static void undo()
	{
		assertTrue(undoBar().isShowing());
		undoBar().getContentView().findViewById(de.timroes.android.listview.R.id.undo).performClick();
		idle();
	}
}
