/*
 * Screen for writing a new message template or editing a stored one. onCreate reads the IS_EDITING
 * flag and TEMPLATE_ID from the starting intent and, when editing, loads the stored text into the
 * input as the baseline for change checks. The save item leads to saveTemplate, which writes only
 * non-blank, changed text not already stored, then finishes. Back, home and cancel lead to
 * confirmDiscard, which asks first whenever text would be lost. Each database use opens the
 * helper, does its work and closes it again.
 */
package com.sybenix.sms_scheduler.activities.template;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.SmsDatabase;
import com.sybenix.sms_scheduler.utils.DebugLog;

public class AddEditTemplates extends Activity {

	private EditText inputEdit;
	/**
	 * Text loaded from the database when editing; stays null when adding, since only the editing
	 * branch of onCreate sets it.
	 */
	private String originalText;
	private InputMethodManager inputMethodManager;
	/**
	 * Built during field initialisation with this activity as its context, before onCreate runs.
	 */
	private SmsDatabase dbHelper = new SmsDatabase(this);
	/**
	 * Id of the template being edited; 0 when the intent carries no TEMPLATE_ID.
	 */
	private long templateId;

	/**
	 * Picks update or insert in saveTemplate, and the title and discard text; reset to false after
	 * a successful update.
	 */
	private boolean isEditing = false;

	public AddEditTemplates() {
	}

	public void saveTemplate() {
		// Hides the keyboard first; the activity finishes at the end whether or not anything was
		// saved, so blank or unchanged text just closes the screen.
		inputMethodManager.hideSoftInputFromWindow(
				inputEdit.getWindowToken(), 0);
		// The unchanged test uses the untrimmed text, so adding a trailing space to an edited
		// template counts as a change and is saved.
		if (inputEdit.getText().toString().trim().length() != 0
				&& !(isEditing && inputEdit.getText().toString().equals(originalText))) {
			boolean isNew = true;
			// The duplicate scan compares the raw, untrimmed input with exact equals, so 'Hi' and
			// 'Hi ' are treated as different templates.
			dbHelper.openWritable();
			Cursor c = (dbHelper.queryTemplates());
			if (c != null && c.moveToFirst()) {
				do {
					if (c.getString(c.getColumnIndex("content"))
							.equals(inputEdit.getText().toString())) {
						isNew = false;
						break;
					}
				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
			dbHelper.close();
			// A match with any stored template blocks the save; when editing, the template's own
			// unchanged text never gets here because of the check above.
			if (isNew == false) {
				CharSequence text = getString(R.string.Template_already_exists);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(this, text, duration);
				toast.show();
			} else {
				CharSequence text;
				if (isEditing) {
					dbHelper.openWritable();
					dbHelper.updateTemplate(templateId, inputEdit
							.getText().toString());
					dbHelper.close();
					text = getString(R.string.Template_edited);
					isEditing = false;
				} else {
					dbHelper.openWritable();
					// Unlike the duplicate scan, nothing here trims, so the text is stored exactly
					// as typed.
					dbHelper.insertTemplate(inputEdit.getText().toString());
					dbHelper.close();
					text = getString(R.string.Template_added);
				}

				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(this, text, duration);
				toast.show();
				inputEdit.setText("");
			}
		}
		finish();
	}

	public void updateActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(isEditing ? getString(R.string.edit_template)
				: getString(R.string.add_template));
	}


	public void confirmDiscard(){
		// Leaving loses work when editing and the text differs at all from the loaded text,
		// whitespace included, or when adding and the text is not blank; without such loss the
		// activity finishes at once.
		inputMethodManager.hideSoftInputFromWindow(
				inputEdit.getWindowToken(), 0);
		boolean showAlert = false;
		if((isEditing && !inputEdit.getText().toString().equals(originalText))
				|| (!isEditing && inputEdit.getText().toString().trim().length() != 0))
			showAlert = true;

		if(showAlert) {
			final Dialog dialog = new Dialog(AddEditTemplates.this,
					R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.confirmation_dialog);
			// Not cancelable, so only its buttons close it: yes finishes the activity, no just
			// closes the dialog and keeps the editor open.
			dialog.setCancelable(false);

			TextView text = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
			Button yesButton = (Button) dialog
					.findViewById(R.id.confirmation_dialog_yes_button);
			Button noButton = (Button) dialog
					.findViewById(R.id.confirmation_dialog_no_button);

			text.setText(isEditing ? getString(R.string.change_discarded) : getString(R.string.template_discarded));
			yesButton.setOnClickListener(new DiscardAndFinishListener(this, dialog));
			noButton.setOnClickListener(new DismissDialogListener(this, dialog));
			dialog.show();
		} else
			finish();
	}

	@Override
	public void onBackPressed() {
		DebugLog.log("ULKA ...........AddEditTemplates...onBackPressed...");
		confirmDiscard();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_templates);

		DebugLog.log("ULKA............AddEdit Templates Activity created.........");

		inputEdit = (EditText) findViewById(R.id.new_template_input_edit_text);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the keyboard up as the screen opens; saveTemplate and confirmDiscard hide it
		// again before leaving.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		templateId = getIntent().getLongExtra("TEMPLATE_ID", 0);
		isEditing = getIntent().getBooleanExtra("IS_EDITING", false);

		if(isEditing) {
			dbHelper.openWritable();
			originalText = dbHelper.getTemplateContent(templateId);
			dbHelper.close();
			inputEdit.setText(originalText);
		} else
			inputEdit.setText("");

		inputEdit.requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_edit_templates, menu);
		// The title depends on isEditing, which onCreate has already set by the time the options
		// menu is created.
		updateActionBar();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and cancel share confirmDiscard with the back key; only the save item writes to the
		// database.
		switch (item.getItemId()) {
			case android.R.id.home:
				confirmDiscard();
				return true;
			case R.id.add_edit_templates_action_save:
				saveTemplate();
				return true;
			case R.id.add_edit_templates_action_cancel:
				confirmDiscard();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log("ULKA............AddEditTemplates onStop.........");
		
	}
}
