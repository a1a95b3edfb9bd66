/*
 * Forwards clicks on the about screen's share row to the activity's shareApp, logging the click
 * first.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class ShareClickListener  implements View.OnClickListener {

    final HelpAboutUs activity;

    ShareClickListener( HelpAboutUs activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        DebugLog.log("APP......HelpAboutUs...Share Us ...clicked");
        activity.shareApp();
    }

}
