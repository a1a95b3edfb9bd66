/*
 * On click, shows either an editable recipients dialog or, with no recipients, an info dialog
 * asking for recipients. The editable dialog works on a copy in detailRecipients, shown through
 * the activity's detailAdapter in an EnhancedListView with swipe-to-dismiss and undo. The confirm
 * and cancel buttons and the dismiss and swipe callbacks each receive this listener and the dialog
 * or list.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.UndoStyle;
import de.timroes.android.listview.EnhancedListView.SwipeDirection;

class ShowRecipientsListener implements View.OnClickListener {
	
	final ScheduleSmsActivity activity;
	
	ShowRecipientsListener (ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog;
		if(activity.recipients.size()>0) {
			// Clearing the removed lists and refilling detailRecipients each time makes the dialog
			// start from the current recipients, not from a previous session's edits.
			activity.removedRecipients.recipients.clear();
			activity.removedRecipients.indexes.clear();
			activity.detailRecipients.clear();
			for(int i=0; i<activity.recipients.size(); i++)
				activity.detailRecipients.add(activity.recipients.get(i));			
			dialog = new Dialog(activity, R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.recipients_detail_dialog);
			dialog.setCancelable(false);
			
		    EnhancedListView recipientsDetailList = (EnhancedListView) dialog.findViewById(R.id.recipients_detail_list);
			Button dialogConfirmButton = (Button) dialog.findViewById(R.id.confirm_button);
			Button dialogCancelButton = (Button) dialog.findViewById(R.id.cancel_button);
			TextView dialogHeaderText = (TextView) dialog.findViewById(R.id.header_text);
			// scheduleType 0 uses the plain SMS header; any other value uses the call wording.
			if(activity.scheduleType == 0) dialogHeaderText.setText(activity.getString(R.string.Recipients));
			else dialogHeaderText.setText(activity.getString(R.string.Recipients_call));
					
			recipientsDetailList.setAdapter(activity.detailAdapter);
			dialogConfirmButton.setOnClickListener(new ResetRecipientsClickListener (this, dialog, recipientsDetailList));	
			dialogCancelButton.setOnClickListener(new DismissUndoClickListener (this, dialog, recipientsDetailList));
			recipientsDetailList.setDismissCallback(new RecipientDismissCallback(this));	        
			// The multilevel popup style lets several swiped-away rows be undone one after
			// another.
			recipientsDetailList.setUndoStyle(UndoStyle.MULTILEVEL_POPUP);	        
			recipientsDetailList.setRequireTouchBeforeDismiss(false);	        
			recipientsDetailList.enableSwipeToDismiss();	        
			// Rows may be swiped either way; SwipeEnabledCallback decides for each row whether a
			// swipe is allowed.
			recipientsDetailList.setSwipeDirection(SwipeDirection.BOTH);
			recipientsDetailList.setShouldSwipeCallback(new SwipeEnabledCallback (this)); 
		} else {
			dialog = new Dialog(activity, R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.info_dialog);
			// With the dialog not cancelable, the back key cannot close it, so the OK button's
			// DialogCancelClickListener is the way out.
			dialog.setCancelable(false);
			
			TextView info_text = (TextView) dialog.findViewById(R.id.info_dialog_text);
			Button okButton = (Button) dialog.findViewById(R.id.info_dialog_ok_button);
			info_text.setText(activity.getString(R.string.Select_Recipients));
			okButton.setOnClickListener(new DialogCancelClickListener (this, dialog));
		}
    	// Both branches end here, so exactly one dialog is shown per click.
    	dialog.show();	
	}

}
