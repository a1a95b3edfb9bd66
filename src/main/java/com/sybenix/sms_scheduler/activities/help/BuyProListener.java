/*
 * Handles the buy button of the upgrade dialog by opening the app's store page in an activity that
 * can view it, or by just dismissing the dialog when none exists.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BuyProListener implements DialogInterface.OnClickListener {

    final HelpFragment fragment;
    final Context context;

    BuyProListener( HelpFragment fragment, Context context ) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i ) {
        Uri marketUri = null;
        // open the app's page in Google Play
        marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        // if nothing can handle the link then just dismiss the dialog
        if (!fragment.getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).isEmpty()) {
            context.startActivity(goToMarket);
        } else {
            HelpFragment.dismissDialog(dialogInterface);
        }

    }

}
