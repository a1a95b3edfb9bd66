/*
 * Handles the Buy button of the upgrade dialog that ImportExportFragment builds. It opens the
 * app's store listing when some installed activity can show that link, and otherwise only closes
 * the dialog. The fragment is used only to reach a PackageManager, while the stored context starts
 * the activity.
 */
package com.sybenix.sms_scheduler.activities.import_export;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Buy click listener
 *
 */
class BuyClickListener implements DialogInterface.OnClickListener {

	final ImportExportFragment fragment;
	final Context context;
	
	/**
	 * Create new instance of the click listener
	 * @param newFragment
	 * @param newContext
	 */
	BuyClickListener(ImportExportFragment newFragment, Context newContext){
		
		fragment = newFragment;
		context = newContext;
	}
	
	/**
	 * Overwrite the implementation of the OnClickListener interface
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler"));
        PackageManager manager = fragment.getActivity().getPackageManager();
        // An empty list means nothing can handle the VIEW intent, so checking it first avoids the
        // ActivityNotFoundException that startActivity would throw.
        List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);
        if(infos.size() > 0){
        	context.startActivity(marketIntent);
        } else {
        	ImportExportFragment.dismissDialog(dialog);
        }
        
	
	}

}
