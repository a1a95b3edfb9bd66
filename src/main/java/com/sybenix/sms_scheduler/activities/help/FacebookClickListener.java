/*
 * Forwards clicks on the about screen's Facebook row to the activity's likeOnFacebook after
 * writing a debug log line.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class FacebookClickListener implements View.OnClickListener {

    final HelpAboutUs activity;

    FacebookClickListener( HelpAboutUs activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        DebugLog.log("APP......HelpAboutUs...Facebook.... Like Us ...clicked");
        activity.likeOnFacebook();
    }
}
