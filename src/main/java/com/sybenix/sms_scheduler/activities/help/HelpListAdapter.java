/*
 * Binds the help fragment's title list to rows of the help_list_row layout and reuses rows through
 * a ViewHolder stored in the view tag. Each row gets its title from items at the same position, an
 * icon chosen by position, and a new RowClickListener that carries that position. proMode is set
 * when the app name equals the fixed string, the same test HelpFragment uses to add the upgrade
 * row, so in that case both position switches move their mapping down by one.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

public class HelpListAdapter extends ArrayAdapter {

    final HelpFragment fragment;
    Context context;
    /**
     * True exactly when the list starts with the upgrade row; RowClickListener reads it too.
     */
    boolean proMode = false;

    public HelpListAdapter( HelpFragment fragment, Context context ) {
        // ArrayAdapter is handed fragment.items itself, so the row count comes from that list.
        super(context, R.layout.help_list_row, fragment.items);
        this.fragment = fragment;
        this.context = context;
        if (fragment.getString(R.string.app_name).equals("SMS Scheduler Free"))
            proMode = true;
    }

    @Override
    public View getView( final int pos, View row, ViewGroup parent ) {
        // holds references to views for better performance
        ViewHolder holder = null;

        if (row == null) {
            // row is null hence inflate the row and set the view holder attributes
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.help_list_row, parent, false);
            holder = new ViewHolder(fragment);
            holder.nameView = (TextView) row.findViewById(R.id.help_name);
            holder.iconView = (ImageView) row.findViewById(R.id.help_pic);
            row.setTag(holder);
        } else {
            // row is not null hence fetch the view holder
            holder = (ViewHolder) row.getTag();
        }

        // Titles are raw objects in the list and are cast to CharSequence; they are the Strings
        // HelpFragment got from getString.
        holder.nameView.setText((CharSequence) fragment.items.get(pos));

        // set up the icon

        switch (pos) {
            // With proMode, position 0 shows the upgrade icon and position 1 the help icon;
            // without it, position 0 already shows the help icon.
            case 0:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.upgrade);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.help);
                }
                break;
            case 1:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.help);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.tell_a_frnd);
                }
                break;
            case 2:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.tell_a_frnd);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.rate_us);
                }
                break;
            case 3:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.rate_us);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.feedback);
                }
                break;
            case 4:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.feedback);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.ic_action_secure);
                }
                break;
            case 5:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.ic_action_secure);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.ic_action_overflow);
                }
                break;
            case 6:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.ic_action_overflow);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.about_us);
                }
                break;
            // Position 7 exists only with proMode, so the other branch sets no icon.
            case 7:
                if (proMode) {
                    holder.iconView.setBackgroundResource(R.drawable.about_us);
                }
                break;
            default:
                break;
        }

        // A new listener is attached on every bind, because a reused row may now stand for a
        // different position.
        row.setOnClickListener(new RowClickListener(this, pos));

        return row;
    }
}
