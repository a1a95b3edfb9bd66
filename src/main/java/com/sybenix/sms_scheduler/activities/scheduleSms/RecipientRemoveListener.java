/*
 * Click handler for one shown recipient. It removes the given view from the screen and drops the
 * recipient from the activity's list, then sets the recipient hint and the details button to match
 * what remains.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.models.Recipient;

import java.util.HashMap;

class RecipientRemoveListener implements View.OnClickListener {

    final ScheduleSmsActivity activity;
    final Recipient recipient;
    final View view;

    RecipientRemoveListener(ScheduleSmsActivity activity, View view, Recipient recipient) {
        this.activity = activity;
        this.view = view;
        this.recipient = recipient;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> gaData = new HashMap<String, String>();
        gaData.put("From", "Autocomplete Element Click");
        activity.removeElement(view);
        activity.recipients.remove(recipient);
        // A single remaining recipient whose name is one space counts as no recipients, so the
        // empty hint returns and the details button is hidden.
        if (activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" "))) {
            activity.recipientInput.setHint(activity.recipientsHint);
            activity.recipientsDetailButton.setVisibility(View.GONE);
        }
        else {
            // Exactly one group with no recipients of its own gets the single-group hint; in every
            // other case a one-space hint replaces any placeholder text.
            if (activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0)
                activity.recipientInput.setHint(activity.singleGroupHint);
            else
                activity.recipientInput.setHint(" ");
            activity.recipientsDetailButton.setVisibility(View.VISIBLE);
        }
    }
}
