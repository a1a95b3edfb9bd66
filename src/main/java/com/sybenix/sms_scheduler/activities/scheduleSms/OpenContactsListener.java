/*
 * Click handler that launches the contact selection screen from the schedule activity. It passes
 * the activity's schedule type, its type and the current recipients.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sybenix.sms_scheduler.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler.activities.contact.SelectContacts;

/**
 * Opens the contact picker with the current mode, type and recipients. Clicks are ignored until
 * SmsSchedulerApplicationTrial.contactsLoaded.
 */
class OpenContactsListener implements OnClickListener
	{
		final ScheduleSmsActivity owner;
		
		OpenContactsListener(ScheduleSmsActivity owner)
		{
			this.owner = owner;
		}
		
		@Override
		public void onClick(View v)
		{
			if (SmsSchedulerApplicationTrial.contactsLoaded)
			{
				Intent myintent = new Intent(owner, SelectContacts.class);
				
				myintent.putExtra("MODE", owner.scheduleType);
				
				myintent.putExtra("TYPE", owner.type);
				
				myintent.putParcelableArrayListExtra("CURRENT_RECIPIENTS", owner.recipients);
				
				// The picked contacts come back through the owner's onActivityResult tagged with
				// request code 2, so that code must match the check there.
				owner.startActivityForResult(myintent, 2);
			}
		}
	}
