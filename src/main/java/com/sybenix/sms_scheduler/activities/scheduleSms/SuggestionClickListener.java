/*
 * Adds the contact at the given position in the activity's contacts, with its first phone number,
 * to the recipients unless already present, then resets the input box and hint. That contact must
 * have at least one number.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler.models.Recipient;

class SuggestionClickListener implements View.OnClickListener {

	final int position;
	final SuggestionAdapter owner;

	SuggestionClickListener(SuggestionAdapter adapter, int position) {
		super();
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Add the suggestion to the recipient list

		boolean found = false;
		// A duplicate needs both the contact id as groupId and an equal first number; the contact
		// is looked up again on each check.
		for (int i = 0; i < owner.activity.recipients.size(); i++) {
			Recipient rp = owner.activity.recipients.get(i);
			if ((rp.groupId == owner.activity.contacts
					.get(position).id)
					&& (rp.address.equals(owner.activity.contacts
							.get(position).recipients.get(0).number))) {
				found = true;
				break;
			}
		}

		if (!found) {
			Recipient r = new Recipient(
					-1,
					2,
					owner.activity.contacts.get(position).name,
					owner.activity.contacts.get(position).id,
					-1,
					0,
					0,
					owner.activity.contacts
							.get(position).recipients.get(0).number,
					owner.activity.contacts
							.get(position).recipients.get(0).type);

			// Added to the list first, then its view is built and shown.
			owner.activity.recipients.add(r);
			View recipientView = owner.activity.createRecipientView(r);
			owner.activity.addView(recipientView);
		} else {

			// A duplicate just shows a short toast naming the contact and number.
			Toast.makeText(
					owner.activity,
					owner.activity.contacts.get(position).name
							+ " "
							+ owner.activity.contacts
									.get(position).recipients.get(0).number
							+ " already added", Toast.LENGTH_SHORT).show();
		}

		// Clear the auto complete text box

		owner.activity.recipientInput.setText("");
		// With no recipients, or only one named by a single space, the default hint returns and
		// the details button hides; otherwise the hint depends on whether the only group is empty.
		if (owner.activity.recipients.size() == 0
				|| (owner.activity.recipients.size() == 1 && owner.activity.recipients
						.get(0).name.equals(" "))) {
			owner.activity.recipientInput
					.setHint(owner.activity.recipientsHint);
			owner.activity.recipientsDetailButton.setVisibility(View.GONE);
		} else {
			if (owner.activity.recipientGroups.size() == 1
					&& owner.activity.recipientGroups
							.get(0).recipients.size() == 0) {
				owner.activity.recipientInput
						.setHint(owner.activity.singleGroupHint);

			} else {
				owner.activity.recipientInput.setHint(" ");
			}
			owner.activity.recipientsDetailButton.setVisibility(View.VISIBLE);
		}
		// Keeps focus in the input and closes the suggestion drop-down.
		owner.activity.recipientInput.requestFocus();
		owner.activity.recipientInput.dismissDropDown();
	}

}
