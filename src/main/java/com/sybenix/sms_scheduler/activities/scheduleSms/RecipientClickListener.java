/*
 * Adds one phone number of a contact chosen from the suggestions to the activity's recipients,
 * unless that contact and number are already there, then clears the input box and picks its hint.
 * It reads and writes the activity's recipients, recipientGroups and input views through the
 * adapter's activity.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.models.Recipient;

class RecipientClickListener implements View.OnClickListener {

  final Contact contact;
  final LabeledValue phone;
  final SuggestionAdapter owner;

  RecipientClickListener(SuggestionAdapter adapter, Contact contact, LabeledValue phone) {
    super();
    this.owner = adapter;
    this.contact = contact;
    this.phone = phone;
  }

  @Override
  public void onClick(View v) {
    // Add the suggestion to the recipient list

    boolean found = false;
    // A match needs both the contact id as groupId and an equal address, so another number of the
    // same contact is still added; each address must be non-null.
    for (int i = 0; i < owner.activity.recipients.size(); i++) {
      Recipient rp = owner.activity.recipients.get(i);
      if ((rp.groupId == contact.id) &&
          (rp.address.equals(phone.number))) {
        found = true;
        break;
      }
    }

    if (!found) {
      Recipient r = new Recipient(
          -1,
          2,
          contact.name,
          contact.id,
          -1,
          0,
          0,
          phone.number,
          phone.type);
      // The Recipient joins the list before its view is built and shown.
      owner.activity.recipients.add(r);
      View recipientView = owner.activity.createRecipientView(r);
      owner.activity.addView(recipientView);
    } else {
      // A duplicate only shows a short toast with the contact name and number.
      Toast.makeText(
          owner.activity,
          contact.name + " "
      + phone.number + " "
      + owner.activity.getString(R.string.already_added),
          Toast.LENGTH_SHORT).show();
    }

    // Clear the auto complete text box
    owner.activity.recipientInput.setText("");
    // An empty list, or one entry whose name is a single space, counts as no recipients: the
    // default hint returns and the details button hides.
    if (owner.activity.recipients.size() == 0
        || (owner.activity.recipients.size() == 1 && owner.activity.recipients
            .get(0).name.equals(" "))) {
      owner.activity.recipientInput
          .setHint(owner.activity.recipientsHint);
      owner.activity.recipientsDetailButton.setVisibility(View.GONE);
    } else {
      // Otherwise the single-group hint shows when the only group is empty, else a space.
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
    // Focus stays in the input and the suggestion drop-down closes.
    owner.activity.recipientInput.requestFocus();
    owner.activity.recipientInput.dismissDropDown();
  }



}
