/*
 * Runs the Templates and Help screens from Home. Templates are written and read through one
 * SmsDatabase field that each helper opens and closes, so the list and the stored rows can be
 * compared around taps. Editor tests build AddEditTemplates from the very intent the list screen
 * started, so the extras it sets are what the editor reads, and saveInEditor can reuse one intent
 * for several runs. Help rows are built straight from the adapter and clicked; tests expecting a
 * link to open call installBrowser first, and without it the link rows start nothing.
 */
package com.sybenix.sms_scheduler.activities.template;

import static com.sybenix.sms_scheduler.AppTestSupport.idle;
import static com.sybenix.sms_scheduler.AppTestSupport.installBrowser;
import static com.sybenix.sms_scheduler.AppTestSupport.open;
import static com.sybenix.sms_scheduler.AppTestSupport.rows;
import static com.sybenix.sms_scheduler.AppTestSupport.swipe;
import static com.sybenix.sms_scheduler.AppTestSupport.tap;
import static com.sybenix.sms_scheduler.AppTestSupport.title;
import static com.sybenix.sms_scheduler.AppTestSupport.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.AppTestSupport;
import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.activities.Home;
import com.sybenix.sms_scheduler.activities.help.HelpAboutUs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Templates and Help screens, run from Home: the template list, search, add, edit, delete with
 * undo, and each Help row and the About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesHelpTest {

	private Application app;
	/**
	 * Shared by addTemplate and storedTemplates; each opens it before use and closes it after.
	 */
	private SmsDatabase db;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		db = new SmsDatabase(app);
	}

	private long addTemplate(String text) {
		db.openWritable();
		// The returned id is what the editor intent must carry as TEMPLATE_ID.
		long id = db.insertTemplate(text);
		db.close();
		return id;
	}

	private List<String> storedTemplates() {
		db.openReadable();
		// Collects the content column of every stored template, in query order.
		List<String> templates = rows(db.queryTemplates(), "content");
		db.close();
		return templates;
	}

	/** Runs AddEditTemplates with the intent the templates screen started, types the text, saves. */
	private AddEditTemplates saveInEditor(Intent started, String text) {
		// setup drives the activity through creation to resumed, so its views and any loaded text
		// exist before typing.
		AddEditTemplates editor = Robolectric.buildActivity(AddEditTemplates.class, started).setup().get();
		((EditText) editor.findViewById(R.id.new_template_input_edit_text)).setText(text);
		tap(editor, R.id.add_edit_templates_action_save);
		return editor;
	}

	private static void assertOpens(Intent started, String url) {
		// A link counts as opened when a view intent carries exactly that URI.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(url), started.getData());
	}

	private static String sharedText(Intent chooser) {
		// The share rows start a chooser wrapping a send intent; both layers are checked and the
		// inner text returned.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		return inner.getStringExtra(Intent.EXTRA_TEXT);
	}

	// ---- Templates -------------------------------------------------------------------------

	@Test
	public void listShowsStoredTemplatesWithCountAndSearchNarrowsIt() {
		addTemplate("Happy birthday");
		addTemplate("Call me back");
		addTemplate("Happy new year");
		Home home = open(R.id.home_templates);
		ListView list = (ListView) home.findViewById(R.id.template_manager_list);

		assertEquals("Templates (3)", title(home));
		assertEquals(3, list.getAdapter().getCount());

		EditText search = (EditText) home.findViewById(R.id.manage_templates_filter_text);
		// Lowercase "happy" matches both templates starting with "Happy", and the title follows
		// the filtered count.
		search.setText("happy");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Templates (2)", title(home));
		// An invalid pattern leaves the list empty, as the code says.
		search.setText("(");
		assertEquals(0, list.getAdapter().getCount());

		// Clearing empties the field and brings back all three.
		home.findViewById(R.id.manage_templates_clear_filter_button).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void newTemplateIsSavedAndADuplicateOrBlankIsNot() {
		addTemplate("See you soon");
		Home home = open(R.id.home_templates);

		tap(home, R.id.manage_templates_action_new_template);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(AddEditTemplates.class.getName(), started.getComponent().getClassName());
		// With true as the default, this needs the extra present and false for a new template.
		assertFalse(started.getBooleanExtra("IS_EDITING", true));

		// A new text is saved, shows the added toast and finishes the editor.
		AddEditTemplates editor = saveInEditor(started, "On my way");
		assertTrue(editor.isFinishing());
		assertEquals(app.getString(R.string.Template_added), ShadowToast.getTextOfLatestToast());

		// The same text as the stored template is refused with the exists toast.
		saveInEditor(started, "See you soon");
		assertEquals(app.getString(R.string.Template_already_exists), ShadowToast.getTextOfLatestToast());

		// Blank text is not saved; the editor just closes.
		assertTrue(saveInEditor(started, "   ").isFinishing());

		// Only the first stored template and the new one remain; the duplicate and blank runs
		// added nothing.
		assertEquals(2, storedTemplates().size());
		assertTrue(storedTemplates().contains("On my way"));
	}

	@Test
	public void tappingATemplateEditsIt() {
		long id = addTemplate("Meet at 5");
		Home home = open(R.id.home_templates);
		ListView list = (ListView) home.findViewById(R.id.template_manager_list);

		// A null view is enough, since the listener finds the template by position.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("IS_EDITING", false));
		// The default -1 would fail, so the stored id must be sent.
		assertEquals(id, started.getLongExtra("TEMPLATE_ID", -1));

		AddEditTemplates editor = Robolectric.buildActivity(AddEditTemplates.class, started).setup().get();
		// The editor loads the stored text for that id.
		assertEquals("Meet at 5", ((EditText) editor.findViewById(R.id.new_template_input_edit_text)).getText().toString());
		((EditText) editor.findViewById(R.id.new_template_input_edit_text)).setText("Meet at 6");
		tap(editor, R.id.add_edit_templates_action_save);

		assertEquals(app.getString(R.string.Template_edited), ShadowToast.getTextOfLatestToast());
		// The edit replaces the row rather than adding one.
		assertEquals(List.of("Meet at 6"), storedTemplates());
	}

	@Test
	public void discardingAsksFirstWhenThereIsTextToLose() {
		Intent adding = new Intent(app, AddEditTemplates.class).putExtra("IS_EDITING", false);
		AddEditTemplates editor = Robolectric.buildActivity(AddEditTemplates.class, adding).setup().get();
		((EditText) editor.findViewById(R.id.new_template_input_edit_text)).setText("Draft text");

		// With text typed, back asks before discarding; "no" keeps the editor open.
		editor.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.template_discarded),
				((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).getText().toString());
		dialog.findViewById(R.id.confirmation_dialog_no_button).performClick();
		assertFalse(editor.isFinishing());

		// The cancel action raises the same question, and "yes" closes without saving.
		tap(editor, R.id.add_edit_templates_action_cancel);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_yes_button).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(storedTemplates().isEmpty());
	}

	@Test
	public void swipeDeletesWithUndoAndHelpShowsItsDialog() {
		addTemplate("First");
		addTemplate("Second");
		addTemplate("Third");
		Home home = open(R.id.home_templates);
		ListView list = (ListView) home.findViewById(R.id.template_manager_list);

		// The first swipe removes the first template; the second then sits at row 0 and is swiped
		// too, leaving one row.
		swipe(list, 0);
		swipe(list, 0);
		assertEquals("Templates (1)", title(home));
		// Undo puts back the latest one, at its place; the other stays deleted.
		undo();
		assertEquals("Templates (2)", title(home));
		assertEquals("Second", list.getAdapter().getItem(0));
		// Neither delete has reached the database yet, so all three are still stored.
		assertEquals(3, storedTemplates().size());

		// Leaving the screen commits the pending delete.
		tap(home, R.id.home_drafts);
		// Only the first template's delete is committed; the undone one stays.
		assertEquals(List.of("Second", "Third"), storedTemplates());

		tap(home, R.id.home_templates);
		// The help action shows the templates info text in a dialog.
		tap(home, R.id.manage_templates_action_help);
		assertEquals(app.getString(R.string.Delete_info_Templates),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text)).getText().toString());
	}

	// ---- Help ------------------------------------------------------------------------------

	private static View helpRow(Home home, int position) {
		ListView list = (ListView) home.findViewById(R.id.help_list);
		// A null convertView makes the adapter build a fresh row, so no list layout is needed.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void helpListsTheFreeBuildRowsInOrder() {
		Home home = open(R.id.home_help);
		ListView list = (ListView) home.findViewById(R.id.help_list);

		// Eight rows in this order; the about label has the app name appended.
		String[] expected = {
				app.getString(R.string.upgrade_to_pro_version), app.getString(R.string.help),
				app.getString(R.string.tell_a_friend), app.getString(R.string.rate_us),
				app.getString(R.string.send_feedback), app.getString(R.string.privacy_policy),
				app.getString(R.string.more_apps), app.getString(R.string.about) + " SMS Scheduler Free" };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((TextView) helpRow(home, i).findViewById(R.id.help_name)).getText().toString());
		assertEquals(app.getString(R.string.title_help), title(home));
	}

	@Test
	public void upgradeRowOffersBuyAndQuitAndHelpRowShowsTheFreeHelp() throws Exception {
		installBrowser();
		Home home = open(R.id.home_help);

		// The positive button of the upgrade dialog opens the app's store page; a second dialog's
		// negative button then closes it and starts nothing.
		helpRow(home, 0).performClick();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.DEFAULT_TEXT_TITLE_PRO), shadowOf(upgrade).getTitle().toString());
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertOpens(shadowOf(home).getNextStartedActivity(),
				"https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler");

		helpRow(home, 0).performClick();
		upgrade = ShadowAlertDialog.getLatestAlertDialog();
		upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(upgrade.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The help row shows the help_info text as the alert's message.
		helpRow(home, 1).performClick();
		assertEquals(app.getString(R.string.help_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareRateFeedbackAndLinkRowsStartTheirIntents() throws Exception {
		installBrowser();
		Home home = open(R.id.home_help);
		// Store link for this package, used by the share and rate rows.
		String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

		// The share text joins the two strings with the app name and the store link.
		helpRow(home, 2).performClick();
		assertEquals(app.getString(R.string.tell_friend_extra_text_part1) + " SMS Scheduler Free "
				+ app.getString(R.string.tell_friend_extra_text_part2) + " " + store,
				sharedText(shadowOf(home).getNextStartedActivity()));

		helpRow(home, 3).performClick();
		assertOpens(shadowOf(home).getNextStartedActivity(), store);

		// Feedback wraps a mailto SENDTO intent, addressed to one mailbox, in a chooser.
		helpRow(home, 4).performClick();
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The two last link rows open fixed pages.
		helpRow(home, 5).performClick();
		assertOpens(shadowOf(home).getNextStartedActivity(), "https://www.developer.example/");

		helpRow(home, 6).performClick();
		assertOpens(shadowOf(home).getNextStartedActivity(),
				"https://play.google.com/store/apps/developer?id=Example+Developer");
	}

	@Test
	public void linksOpenNothingWhenNoAppCanShowThem() {
		// Without installBrowser nothing can show a link, so the three link rows start no
		// activity.
		Home home = open(R.id.home_help);
		helpRow(home, 3).performClick();
		helpRow(home, 5).performClick();
		helpRow(home, 6).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersionAndItsShareAndSocialRows() throws Exception {
		installBrowser();
		Home home = open(R.id.home_help);
		helpRow(home, 7).performClick();
		// The about row starts HelpAboutUs, which the test then builds from that same intent.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpAboutUs.class.getName(), started.getComponent().getClassName());

		HelpAboutUs about = Robolectric.buildActivity(HelpAboutUs.class, started).setup().get();
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.version_name_text)).getText().toString());

		// The share row starts a chooser with text; the social rows open their profile links.
		about.findViewById(R.id.social_share).performClick();
		assertNotNull(sharedText(shadowOf(about).getNextStartedActivity()));
		about.findViewById(R.id.social_facebook).performClick();
		assertOpens(shadowOf(about).getNextStartedActivity(), "https://www.facebook.com/exampledev");
		about.findViewById(R.id.social_twitter).performClick();
		assertOpens(shadowOf(about).getNextStartedActivity(), "https://www.twitter.com/exampledev");

		// The home menu item finishes the screen.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
