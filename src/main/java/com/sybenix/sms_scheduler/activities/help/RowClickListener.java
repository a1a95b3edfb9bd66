/*
 * Runs the help action for a row, based on the position captured when the row was bound and on the
 * adapter's proMode flag. With proMode, position 0 opens the upgrade dialog and every later action
 * sits one position further down than without it.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler.utils.DebugLog;

class RowClickListener implements View.OnClickListener {

    final HelpListAdapter adapter;
    /**
     * Fixed for each listener; HelpListAdapter creates a new listener each time it binds a row.
     */
    final int position;

    RowClickListener( HelpListAdapter adapter, int position ) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick( View v ) {

        // Position 2 shares the app when proMode is set, but opens the rating flow when it is not.
        switch (position) {
            case 0:
                if (adapter.proMode) {
                    adapter.fragment.showUpgradeDialog();
                } else {
                    adapter.fragment.showHelpInfo();
                }
                break;
            case 1:
                if (adapter.proMode) {
                    adapter.fragment.showHelpInfo();
                } else {
                    adapter.fragment.shareApp();
                }
                break;
            case 2:
                if (adapter.proMode) {
                    adapter.fragment.shareApp();
                } else {
                    adapter.fragment.rateUs();
                }
                break;
            case 3:
                if (adapter.proMode) {
                    adapter.fragment.rateUs();
                } else {
                    adapter.fragment.sendFeedback();
                }
                break;
            case 4:
                if (adapter.proMode) {
                    adapter.fragment.sendFeedback();
                } else {
                    adapter.fragment.openPrivacyPolicy();
                }
                break;
            case 5:
                if (adapter.proMode) {
                    adapter.fragment.openPrivacyPolicy();
                } else {
                    adapter.fragment.openMoreApps();
                }
                break;
            case 6:
                if (adapter.proMode) {
                    adapter.fragment.openMoreApps();
                } else {
                    adapter.fragment.openAboutUs();
                }
                break;
            // Position 7 exists only when proMode is set, so without it this case does nothing.
            case 7:
                if (adapter.proMode) {
                    adapter.fragment.openAboutUs();
                }
                break;
            // Any position outside 0 to 7 only writes a debug log line.
            default:
                DebugLog.log("APP..........HelpFragment..........default");
        }
    }
}
