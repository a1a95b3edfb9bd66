/*
 * Caches the views of one scheduled-message row so SmsListAdapter looks them up once per inflated
 * row and reuses them through the row's tag.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.widget.ImageView;
import android.widget.TextView;

class SmsRowHolder
	   {
		   final ScheduledMessagesFragment fragment;
		   SmsRowHolder(ScheduledMessagesFragment fragment)
		   {
			   this.fragment = fragment;
		   }
		   
		   /**
		    * These fields are filled by the adapter right after inflation.
		    */
		   TextView messageView;
           ImageView statusIcon;
           TextView dateView;
           TextView timeView;
       	   TextView recipientView;
  		   ImageView repeatIcon;
  		   ImageView sendNowButton;
	   }
