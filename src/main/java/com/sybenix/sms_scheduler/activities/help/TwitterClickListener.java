/*
 * Forwards clicks on the about screen's Twitter row to the activity's followOnTwitter, logging the
 * click first.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class TwitterClickListener implements View.OnClickListener {

    final HelpAboutUs activity;

    TwitterClickListener( HelpAboutUs activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        DebugLog.log("APP......HelpAboutUs...Twitter....Follow Us ...clicked");
        activity.followOnTwitter();
    }

}
