/*
 * Feeds the recipient dropdown from the activity's contacts list, which SuggestionFilter refills,
 * rather than from the list given to the superclass. getCount, getItem and getView all read
 * activity.contacts. Each row shows a contact's name and first number, and its tap area carries a
 * SuggestionClickListener for that position. Further numbers are rendered as extra rows, each with
 * a RecipientClickListener holding the contact and that number.
 */
package com.sybenix.sms_scheduler.activities.scheduleSms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.Contact;
import com.sybenix.sms_scheduler.models.LabeledValue;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

/**
 * ArrayAdapter that provides contact suggestions for the recipient input.
 */
 public class SuggestionAdapter extends ArrayAdapter<Contact> implements Filterable {


  final ScheduleSmsActivity activity;

public SuggestionAdapter(ScheduleSmsActivity scheduleSmsActivity, ArrayList<Contact> objects, Context ctx) {
  // getView never uses this built-in one-line layout; it inflates suggestions_dropdown_row
  // instead.
  super(ctx, android.R.layout.simple_dropdown_item_1line, objects);
  this.activity = scheduleSmsActivity;
}

  /**
   * Creates a row for one of the contact's numbers other than the first one.
   */
  private View createExtraNumberRow(LabeledValue phoneNumber, Contact contact, LayoutInflater inflater, ViewGroup parent) {
      // Inflated without attaching to parent; getView adds it to the row's extra-number layout.
      View rowView = inflater.inflate(R.layout.suggestion_list_extra_numbers, parent, false);
      TextView mobileInfo = (TextView) rowView.findViewById(R.id.extra_row_number_label);
      LinearLayout extraRowNumberSpace = (LinearLayout) rowView.findViewById(R.id.extra_row_number_space);

      mobileInfo.setText(phoneNumber.type + ": " + phoneNumber.number);

      extraRowNumberSpace.setOnClickListener(new RecipientClickListener(SuggestionAdapter.this, contact, phoneNumber));

      return rowView;
  }

  /**
   * @param position Position in list view.
   * @return ith suggested contact in a list.
   */
  public Contact getSuggestion(int position) {
    // A position at or past the end gives null instead of throwing.
    if (activity.contacts.size() > position)
        return activity.contacts.get(position);
            else
                    return null;
  }

  @Override
  public int getCount() {
    // The count follows activity.contacts, not the list passed to the constructor.
    return activity.contacts.size();
  }

  @Override
  public Filter getFilter() {
    // Each call builds a new SuggestionFilter bound to this adapter.
    return new SuggestionFilter(SuggestionAdapter.this);
  }

  @Override
  public Contact getItem( int index) {
    return getSuggestion(index);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = null;
    RecipientViewHolder row = null;

    // A fresh row stores its holder in the view tag, and a recycled row reuses it, so findViewById
    // runs once per inflated view.
    if (convertView == null) {
        inflater = activity.getLayoutInflater();
    convertView = inflater.inflate(R.layout.suggestions_dropdown_row, parent, false);
          row = new RecipientViewHolder(activity);
          row.nameView = (TextView) convertView.findViewById(R.id.row_name_label);
          row.numberView = (TextView) convertView.findViewById(R.id.row_number_label);
          row.detailsLayout = (LinearLayout) convertView.findViewById(R.id.primary_number_space);

    convertView.setTag(row);
      } else
          row = (RecipientViewHolder) convertView.getTag();

      // contacts can shrink after the list asked for this position, since filtering clears and
      // refills it. In that case the row is returned without binding.
      if (activity.contacts == null || activity.contacts.size() <= position) {
          DebugLog.log("ACME....getView...@@@@@@@@@@@  returning as size <= index @@@@@@@@@@@@@@....");
          return convertView;
      }

        row.nameView.setText(activity.contacts.get(position).name);

      // The first labeled number is shown as "type: number" on the main row.
      row.numberView.setText(activity.contacts.get(position).recipients.get(0).type + ": "  + activity.contacts.get(position).recipients.get(0).number);
      // Looked up on every bind because the holder-creation branch does not set it.
      row.rowLayout = (LinearLayout) convertView.findViewById(R.id.extra_number_layout);

        // A contact with three numbers gets two extra rows, for indexes 1 and 2.
        if (activity.contacts.get(position).recipients.size() > 1) {
            row.rowLayout.setVisibility(View.VISIBLE);
      // Cleared before refilling, so a recycled row does not keep the previous contact's extra
      // numbers.
      row.rowLayout.removeAllViews();
      row.items.clear();
      ArrayList<LabeledValue> extraNumbers = new ArrayList<LabeledValue>();
      for (int i = 1; i < activity.contacts.get(position).recipients.size(); i++) {
          extraNumbers.add(activity.contacts.get(position).recipients.get(i));
      }
      for (int i = 0; i < extraNumbers.size(); i++) {
          View rowView = createExtraNumberRow(extraNumbers.get(i), activity.contacts.get(position), activity.getLayoutInflater(), parent);
          row.items.add(rowView);
      }
        for (int i = 0; i < row.items.size(); i++) {
          row.rowLayout.addView(row.items.get(i));

      }
    } else
      row.rowLayout.setVisibility(View.GONE);

      // Set on every bind so a recycled row points at its new position.
      row.detailsLayout.setOnClickListener(new SuggestionClickListener(SuggestionAdapter.this, position));

      return convertView;
  }
}
