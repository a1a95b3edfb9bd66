/*
 * Opens EditScheduledSms for the tapped draft, passing the Sms as a Parcelable extra plus its mode
 * and type, with "IS RESCHEDULE" set to false.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler.models.Sms;

class DraftItemClickListener implements AdapterView.OnItemClickListener {
	final DraftMessagesFragment fragment;

	DraftItemClickListener(DraftMessagesFragment frag) {
		fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), EditScheduledSms.class);
		// position indexes drafts directly, the same list that backs the adapter, so the two must
		// stay in step.
		intent.putExtra("SMS DATA", (Parcelable) fragment.drafts.get(position)) ;
		intent.putExtra("MODE", ((Sms)fragment.drafts.get(position)).mode);
		intent.putExtra("TYPE", ((Sms)fragment.drafts.get(position)).type);
		intent.putExtra("IS RESCHEDULE", false);	
		fragment.startActivity(intent);
	}
}
