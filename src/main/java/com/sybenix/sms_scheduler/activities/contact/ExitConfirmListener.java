/*
 * Confirm handler for leaving the select contacts screen: it cancels the dialog, empties the
 * static recipient selections of all five pickers, and finishes with RESULT_CANCELED and an empty
 * intent.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ExitConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final SelectContacts contacts;

    ExitConfirmListener(final SelectContacts contacts, final Dialog dialog) {
        this.contacts = contacts;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.cancel();
        // These lists are static, so without clearing them the picks would still be there the next
        // time the screen opens.
        NativeContactsFragment.selectedRecipients.clear();
        FavoriteContactsFragment.selectedRecipients.clear();
        PhoneGroupsFragment.selectedRecipients.clear();
        MyGroupsFragment.selectedRecipients.clear();
        RecentsFragment.recipients.clear();
        final Intent data = new Intent();
        this.contacts.setResult(Activity.RESULT_CANCELED, data);
        this.contacts.finish();
    }
}
