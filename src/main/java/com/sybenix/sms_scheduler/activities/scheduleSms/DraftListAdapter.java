/*
 * Builds one row per draft from the fragment's drafts list, the same list handed to ArrayAdapter,
 * so refilling it in place and calling notifyDataSetChanged redraws the rows. Rows reuse a
 * DraftRowHolder stored as the view tag. Each call rewrites every holder view, because a recycled
 * row still shows the previous draft's values.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Sms;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DraftListAdapter extends ArrayAdapter {
	final DraftMessagesFragment fragment;

	DraftListAdapter(DraftMessagesFragment frag) {
		super(frag.getActivity(), R.layout.manage_messages_list_row, frag.drafts);
		fragment = frag;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		DraftRowHolder holder = null;

		if (convertView == null) {

			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			convertView = inflater.inflate(R.layout.manage_messages_list_row, parent, false);

			holder = new DraftRowHolder(fragment);
			holder.messageArea = (TextView) convertView.findViewById(R.id.main_row_message_area);
			holder.imageArea = (ImageView) convertView.findViewById(R.id.main_row_image_area);
			holder.dateArea = (TextView) convertView.findViewById(R.id.main_row_date_area);
			holder.timeArea = (TextView) convertView.findViewById(R.id.main_row_time_area);
			holder.recipientArea = (TextView) convertView.findViewById(R.id.main_row_recepient_area);
			holder.repeatIcon = (ImageView) convertView.findViewById(R.id.repeat_icon);
			holder.sendNowButton = (ImageView) convertView.findViewById(R.id.send_now_button);
			// Captured at inflation, before any gray placeholder is applied, so these are the
			// layout's own colours.
			holder.messageColors = holder.messageArea.getTextColors();
			holder.recipientColors = holder.recipientArea.getTextColors();

			convertView.setTag(holder);
		} else { //if the row is being reused, get the view holder for that object 
			holder = (DraftRowHolder) convertView.getTag();
		}

		// A TextView with marquee ellipsizing only scrolls while selected, so this keeps a long
		// recipient list moving if the layout enables it.
		holder.recipientArea.setSelected(true);
		
		SimpleDateFormat format;
		SimpleDateFormat timeFormat;
		String dateformat = "dd MMM yyyy";
		// The time line follows the device's 24-hour setting: weekday plus "HH:mm", or weekday
		// plus "hh:mm" with an AM/PM marker.
		if (DateFormat.is24HourFormat(fragment.getActivity()))
			timeFormat  = new SimpleDateFormat("EEE HH:mm");
		else
			timeFormat = new SimpleDateFormat("EEE hh:mm aa");
		format = new SimpleDateFormat(dateformat);
		// timestamp is read as epoch milliseconds; the date line shows a two-digit day, a short
		// month name and a four-digit year.
		Date date = new Date( ((Sms)fragment.drafts.get(position)).timestamp );
		holder.dateArea.setText(format.format(date));	


		holder.timeArea.setText(timeFormat.format(date));


		// A blank sender shows placeholder text in gray; a real one gets the row's own colour back.
		if ((((Sms)fragment.drafts.get(position)).message).trim().length() != 0) {
			holder.messageArea.setVisibility(View.VISIBLE);
			holder.messageArea.setText(((Sms)fragment.drafts.get(position)).message);
			holder.messageArea.setTextColor(holder.messageColors);
		} else {
			holder.messageArea.setVisibility(View.VISIBLE);
			// Mode 0 gets the plain placeholder and any other mode gets the call variant; the
			// recipient placeholder below follows the same rule.
			holder.messageArea.setText(((Sms)fragment.drafts.get(position)).mode == 0 ? 
					fragment.getString(R.string.No_Message_Written) : fragment.getString(R.string.No_Message_Written_call));
			holder.messageArea.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));
		}
		
		if ((((Sms) fragment.drafts.get(position)).displayNames).trim().length() != 0) {
			holder.recipientArea.setText(((Sms)fragment.drafts.get(position)).displayNames);
			holder.recipientArea.setTextColor(holder.recipientColors);
		} else {
			
			holder.recipientArea.setText(((Sms)fragment.drafts.get(position)).mode == 0 ? 
					fragment.getString(R.string.No_Recipients_Added) : fragment.getString(R.string.No_Recipients_Added_call));
			holder.recipientArea.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));
		}

		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not they
		// repeat.
		if ( ((Sms)fragment.drafts.get(position)).repeatStatus == 0 )
			holder.repeatIcon.setVisibility(View.INVISIBLE);
		else
			holder.repeatIcon.setVisibility(View.VISIBLE);

		if ( ((Sms)fragment.drafts.get(position)).mode == 0 )
			holder.imageArea.setImageResource(R.drawable.status_drafts);
		else
			holder.imageArea.setImageResource(R.drawable.status_drafts_call);
		
		// Drafts never show the send-now button, so it is hidden on every bind.
		holder.sendNowButton.setVisibility(View.GONE);

		return convertView;
	}

}
