/*
 * Handles the save button of a group-name dialog on the contacts list screen. It first checks that
 * the trimmed name is not blank and does not match an existing private group name. It then hides
 * the keyboard, cancels the dialog, stores the selected contact ids and numbers as a new group,
 * sets a preference flag and finishes the screen.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;

class CreateGroupListener implements View.OnClickListener {

    final Dialog dialog;
    final EditText groupNameField;
    final ContactsList list;

    CreateGroupListener(final ContactsList list, final EditText groupNameField, final Dialog dialog) {
        this.list = list;
        this.groupNameField = groupNameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // A name made only of spaces counts as empty; the field is cleared and the dialog stays
        // open.
        if (this.groupNameField.getText().toString().trim().length() == 0) {
            Toast.makeText(this.list, this.list.getString(R.string.Enter_group_name), Toast.LENGTH_SHORT).show();
            this.groupNameField.setText("");
        } else {
            this.list.dbHelper.openWritable();
            // The database is opened for this lookup and closed again before any insert is made.
            final Cursor groupCursor = this.list.dbHelper.getPrivateGroups();
            boolean sameName = false;
            if (groupCursor != null && groupCursor.moveToFirst()) {
                do {
                    final String groupName = groupCursor.getString(groupCursor.getColumnIndex("group_name"));
                    // The match is exact and case-sensitive against the trimmed input, so Work and
                    // work count as different groups.
                    if (groupName.equals(this.groupNameField.getText().toString().trim())) {
                        sameName = true;
                        break;
                    }
                } while (groupCursor.moveToNext());
            }
            if (groupCursor != null) {
                groupCursor.close();
            }
            this.list.dbHelper.close();
            if (sameName) {
                Toast.makeText(this.list, this.list.getString(R.string.Group_name_already_exists), Toast.LENGTH_SHORT).show();
            } else {
                final InputMethodManager imm = (InputMethodManager) this.list.getSystemService("input_method");
                imm.hideSoftInputFromWindow(this.groupNameField.getWindowToken(), 0);
                this.dialog.cancel();
                this.list.groupName = this.groupNameField.getText().toString().trim();
                this.list.dbHelper.beginTransaction();
                // The group receives both parallel selection lists, so each stored number stays
                // paired with its contact id.
                this.list.dbHelper.insertGroup(this.list.groupName, this.list.selectedContactIds, this.list.selectedNumbers);
                this.list.dbHelper.endTransaction();
                final SharedPreferences.Editor editor = this.list.preferences.edit();
                // The flag is written with commit, which saves it synchronously before the screen
                // finishes.
                editor.putString("loadPrivateGroups", "1");
                editor.commit();
                this.list.finish();
            }
        }
    }
}
