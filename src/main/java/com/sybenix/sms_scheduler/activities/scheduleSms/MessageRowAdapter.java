/*
 * Binds each Sms in the history fragment's sentMessages list to a row showing the date, the
 * weekday and time, the message text, the status icon and the recipient names. getView reuses
 * recycled rows through a RowViewHolder kept in the row's tag, so findViewById runs only when a
 * row is first inflated. Every view is set again on each bind, because a recycled row still
 * carries the state of whatever message it showed before. These rows always hide the repeat icon
 * and the send-now button.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.annotation.SuppressLint;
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

//Adapter class to set values on each List View row
public class MessageRowAdapter extends ArrayAdapter{
    final ManageMessagesHistoryFragment fragment;

    /**
     * ArrayAdapter keeps the list it is given, so the row count follows sentMessages, the same
     * list getView indexes by position.
     */
    MessageRowAdapter(ManageMessagesHistoryFragment f) {
        super(f.getActivity(), R.layout.manage_messages_list_row, f.sentMessages);
        fragment = f;
    }

    /**
     * The suppressed lint check concerns SimpleDateFormat built without an explicit Locale, so the
     * default locale picks the month and weekday names.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowViewHolder holder;

        // convertView is null when the list has no recycled row to offer, and only then is a row
        // inflated and its views looked up.
        if (row == null) {
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            row = inflater.inflate(R.layout.manage_messages_list_row, parent, false);

            holder = new RowViewHolder(fragment);
            holder.messageArea = (TextView) row
                    .findViewById(R.id.main_row_message_area);
            holder.image = (ImageView) row
                    .findViewById(R.id.main_row_image_area);
            holder.date = (TextView) row
                    .findViewById(R.id.main_row_date_area);
            holder.time = (TextView) row
                    .findViewById(R.id.main_row_time_area);
            holder.recipient = (TextView) row
                    .findViewById(R.id.main_row_recepient_area);
            holder.repeatIcon = (ImageView) row
                    .findViewById(R.id.repeat_icon);
            holder.sendNowButton = (ImageView) row
                    .findViewById(R.id.send_now_button);
            row.setTag(holder);
        } else {
            holder = (RowViewHolder) row.getTag();
        }

        // A TextView ellipsized as a marquee scrolls only while selected, so the flag is set again
        // on each bind.
        holder.recipient.setSelected(true);

        // Both formats are built on every call. "dd MMM yyyy" gives a two-digit day, the short
        // month name and a four-digit year.
        SimpleDateFormat sfd = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat tfd;
        // Follows the device's 24-hour setting, so the same moment shows as "Mon 14:05" or as "Mon
        // 02:05 PM".
        if (DateFormat.is24HourFormat(fragment.getActivity())) {
            tfd = new SimpleDateFormat("EEE HH:mm");
        } else {
            tfd = new SimpleDateFormat("EEE hh:mm aa");
        }
        // Date takes timestamp as milliseconds since the epoch.
        Date dt = new Date(((Sms) fragment.sentMessages.get(position)).timestamp);
        holder.date.setText(sfd.format(dt));
        holder.time.setText(tfd.format(dt));

        // A message that is only whitespace counts as empty. The area is then GONE, so it takes no
        // space in the row.
        if (((Sms) fragment.sentMessages.get(position)).message.trim().length() != 0) {
            // Set back to VISIBLE because a recycled row may have been made GONE by an earlier
            // whitespace-only message.
            holder.messageArea.setVisibility(View.VISIBLE);
            holder.messageArea.setText(((Sms) fragment.sentMessages.get(position)).message);
        } else {
            holder.messageArea.setVisibility(View.GONE);
        }

        holder.image.setImageResource(((Sms) fragment.sentMessages.get(position)).statusIcon);

        holder.recipient.setText(((Sms) fragment.sentMessages.get(position)).displayNames);

        // Colours are set on every bind so no recycled row keeps a different text colour.
        holder.messageArea.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));
        holder.recipient.setTextColor(fragment.getResources().getColor(R.color.white_text_gray));
        // INVISIBLE keeps the repeat icon's space in the row, while GONE removes the send-now
        // button's space entirely.
        holder.repeatIcon.setVisibility(View.INVISIBLE);
        holder.sendNowButton.setVisibility(View.GONE);

        return (row);
    }
}
