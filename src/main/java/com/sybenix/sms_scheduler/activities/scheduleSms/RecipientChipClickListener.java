/*
 * Removes a recipient's chip view and the recipient itself from the activity when the chip is
 * clicked, then sets the input hint and details button from what remains.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.models.Recipient;

import java.util.HashMap;
import java.util.Map;

class RecipientChipClickListener implements View.OnClickListener {

	final ScheduleSmsActivity activity;
	final View chip;
	final Recipient recipient;
	
	RecipientChipClickListener (ScheduleSmsActivity activity, View chip, Recipient recipient) {
		this.activity = activity;
		this.chip = chip;
		this.recipient = recipient;
	}
	@Override
	public void onClick(View view) {
		Map<String, String> gaData = new HashMap <String, String> ();
		gaData.put("From", "Autocomplete Element Click");
		activity.removeElement(chip);			            		            	
		// remove(Object) drops the first entry equal to this recipient, leaving any later
		// duplicate in place.
		activity.recipients.remove(recipient);					            		
		// A lone recipient named with a single space counts as empty, matching the rule in
		// InputFocusListener.
		if(activity.recipients.size() == 0 || (activity.recipients.size() == 1 && activity.recipients.get(0).name.equals(" ")))  {
			activity.recipientInput.setHint(activity.recipientsHint);
			activity.recipientsDetailButton.setVisibility(View.GONE);
		}
		else { 	
			if(activity.recipientGroups.size() == 1 && activity.recipientGroups.get(0).recipients.size() == 0)
				activity.recipientInput.setHint(activity.singleGroupHint);
			else activity.recipientInput.setHint(" ");
			activity.recipientsDetailButton.setVisibility(View.VISIBLE);
		}					
	  }

}
