/*
 * Click handler that hides the soft keyboard opened for the given text field and then cancels the
 * dialog that holds it.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class DismissKeyboardListener implements View.OnClickListener {

    final ContactsList list;
    final EditText editText;
    final Dialog dialog;

    DismissKeyboardListener(final ContactsList list, final EditText editText, final Dialog dialog) {
        this.list = list;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // The input method service is fetched by its string name, and hiding the keyboard needs
        // the field's window token, which is read while the dialog is still showing.
        final InputMethodManager imm = (InputMethodManager) this.list.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.dialog.cancel();
    }
}
