/*
 * Tap handler for a recipient row: it sizes the autocomplete dropdown once, then, if contacts have
 * loaded, focuses the recipient input, picks its hint and the details button's visibility from the
 * current recipients, and opens the soft keyboard.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;

// class to bring focus to recipient line
@SuppressWarnings("unused")
class ContactFieldClickListener implements View.OnClickListener
{
	final RecipientGroup group;
	final ScheduleSmsActivity owner;
	
	ContactFieldClickListener(final RecipientGroup group, final ScheduleSmsActivity owner)
	{
		this.group = group;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		// A dropDownWidth of 0 means not yet measured; the row's width is only known after layout,
		// so it is taken on the first click and reused afterwards.
		if(group.owner.dropDownWidth==0)
		{
			// get dropdown width from width of recipient row
			group.owner.dropDownWidth = group.owner.recipientRow.getWidth();

			//set dropdown width for autocomplete text view
			group.owner.recipientInput.setDropDownWidth(group.owner.dropDownWidth);
		}

		if(SmsSchedulerApplicationTrial.contactsLoaded)
		{
			group.owner.recipientInput.requestFocus();
			group.owner.recipientInput.bringToFront();

			// No recipients, or a single one whose name is one space, counts as empty here.
			if((group.owner.recipients.size() == 0)||((group.owner.recipients.size() == 1)&&(group.owner.recipients.get(0).name.equals(" "))))
			{
				group.owner.recipientInput.setHint(group.owner.recipientsHint);

				group.owner.recipientsDetailButton.setVisibility(View.GONE);
			}
			else
			{	
				// Non-empty case: the hint becomes a space unless there is exactly one group
				// holding no recipient views, which shows singleGroupHint.
				if(!((group.owner.recipientGroups.size() == 1)&&(group.owner.recipientGroups.get(0).recipients.size()==0)))
					group.owner.recipientInput.setHint(" ");
				else
					group.owner.recipientInput.setHint(group.owner.singleGroupHint);

				group.owner.recipientsDetailButton.setVisibility(View.VISIBLE);
			}

			group.owner.inputMethodManager.showSoftInput(group.owner.recipientInput, 0);
		}
	}
}
