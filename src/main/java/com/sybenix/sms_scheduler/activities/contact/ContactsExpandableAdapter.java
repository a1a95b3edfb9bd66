/*
 * Supplies the views of an expandable list whose groups come from f.groupData and whose contact
 * rows come from f.childData, while check states live in f.childItems. Each contact row shows the
 * name and first number with a checkbox, plus one extra row per further number. Every number is
 * located in f.childItems by a linear search on contact id and number text, and that index, not
 * the childData position, is handed to the click listeners. Group rows show the name with a
 * contact count read from the database, a checkbox that selects the whole group, and a tap that
 * expands or collapses it; views are recycled through holders stored as view tags.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.models.LabeledValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//*************************************************************************************
// This adapter creates the main views displayed within the groups and children list
//*************************************************************************************
class ContactsExpandableAdapter extends SimpleExpandableListAdapter {

    /**
     * Used to inflate contact rows; extra-number rows and group rows use the activity's inflater
     * instead.
     */
    final LayoutInflater inflater;
    /**
     * Owner of the group, child and selection lists that every getter and listener here reads and
     * writes.
     */
    final MyGroupsFragment f;

   ContactsExpandableAdapter(MyGroupsFragment f, Context context, List<? extends Map<String, ?>> groupData
                                            , int groupLayout, String[] groupFrom, int[] groupTo
                                            , List<? extends List<? extends Map<String, ?>>> childData
                                            , int childLayout, String[] childFrom, int[] childTo
                                            , LayoutInflater inflater) {
        // The overridden getters and counts below read f.groupData and f.childData rather than
        // these constructor lists.
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.f = f;
        this.inflater = inflater;
    }

    //..............
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Display data comes from f.childData, while check state is kept separately in
        // f.childItems.
        return f.childData.get(groupPosition).get(childPosition);
    }

    //..............
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Numbers children across all groups in one sequence: with groups of 3 and 5 children,
        // group index 2, child 1 gets 3 + 5 + 1 = 9.
        long result = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            result = result + f.childData.get(i).size();
        }
        return result;
    }

    //....................
    @Override
    public boolean hasStableIds() {
        // Ids depend on positions, so they shift when children are added or removed; hence not
        // stable.
        return false;
    }
    

    // =============================================
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        f.childItems.get(groupPosition).get(childPosition);

        ChildViewHolder holder; // Using a ViewHolder to speed up performance
        
        if (convertView == null) { // If we created a new view
            // Inflated with no parent, so the row's root layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.contacts_list_row, null, false);
            holder = new ChildViewHolder(f);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_list_row_contact_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_row_contact_check);
            holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.contact_list_primary_contact_space);
            convertView.setTag(holder); // ... then store it (tie it to the view as a tag)
        }
        else {
            holder = (ChildViewHolder) convertView.getTag(); // ... else take the ViewHolder out of the view
        }
        //*******************************************************************************************
        // read the child's data for the display
        //*******************************************************************************************
        long contactId = (Long) f.childData.get(groupPosition).get(childPosition).get("child_contact_id");
        String name = (String) f.childData.get(groupPosition).get(childPosition).get("child_name");
        holder.nameText.setText(name);
        //.................
        List<LabeledValue> numbers = (List<LabeledValue>) f.childData.get(groupPosition).get(childPosition).get("child_number");
        // The first number of the contact is the primary one shown on the row; an empty number
        // list throws here.
        holder.numberText.setText(numbers.get(0).type + ": " + numbers.get(0).number);
        //.................
        boolean isPrimaryChecked = false;
        int localChildPosition = 0;
        // Finds the childItems entry for this contact's primary number by contact id and number
        // text. Example: with entries (7, 555-1), (7, 555-2), (9, 555-3), contact 7 with primary
        // 555-1 stops at index 0. With no match the loop ends at the list size and the next get
        // throws.
        for (localChildPosition=0; localChildPosition<f.childItems.get(groupPosition).size(); localChildPosition++) {
            if (contactId == (Long) f.childItems.get(groupPosition).get(localChildPosition).get("child_contact_id")
                    && ((String) f.childItems.get(groupPosition).get(localChildPosition).get("child_number"))
                    .equals((numbers.get(0).number))) break;
        }
        isPrimaryChecked = (Boolean) f.childItems.get(groupPosition).get(localChildPosition).get("child_check");
        //**********************************************************************************************
        // set the check status of the primary number
        //**********************************************************************************************
        if (isPrimaryChecked) {
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }
        //...........................
        // here we presents additional numbers to select from
        //...........................
        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
        List<LabeledValue> extraNumbers = new ArrayList<LabeledValue>();

        // Every number after the first is listed as an extra row; a contact with one number gets
        // none and the layout is hidden.
        for (int i = 1; i < numbers.size(); i++) {
            extraNumbers.add(numbers.get(i));  // prepare an additional numbers list to display
        }
        if (extraNumbers.size()>0) { // if there are any extra numbers
            holder.contentLayout.setVisibility(View.VISIBLE);
            // A recycled row may still hold extra-number rows of another contact, so they are
            // removed before new ones are added.
            holder.contentLayout.removeAllViews();

            // The group id is read once and passed to every extra row's listeners.
            long groupId = (Long) f.groupData.get(groupPosition).get("group_id");
            //***************************************************************
            // add all the extra numbers to the display
            //***************************************************************
            for (int i = 0; i < extraNumbers.size(); i++) {
                // inflate or create the layout for each extra number
                //................................................
                View extraNumbersView = buildExtraNumberRow(groupPosition, childPosition, extraNumbers.get(i)
                                                , name, contactId, f.getActivity().getLayoutInflater(), groupId, parent);
                // add each contact to the list
                //............................
                holder.contentLayout.addView(extraNumbersView);
            }
        }
        else holder.contentLayout.setVisibility(View.GONE);
        //..............................................................................
        holder.checkBox.setOnClickListener(new ChildCheckListener(this, holder, groupPosition, localChildPosition));
        // Both listeners get localChildPosition, the index in f.childItems, so a click updates the
        // entry matched above; rebinding a recycled row replaces the listeners.
        holder.checkLayout.setOnClickListener(new ChildRowClickListener(this, holder, groupPosition, localChildPosition));
        //..............................................................................
        return convertView; // Return the View you just created
    }
    //..............................................................................
    private View buildExtraNumberRow(int groupPosition, int childPosition , LabeledValue num, String childName
                                    , long childContactId, LayoutInflater inf, long groupId, ViewGroup parent) {

        // Same lookup as the primary number, but it matches on num.id, not childContactId.
        View view = inf.inflate(R.layout.extra_numbers_list_row, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.extra_number);
        CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.extra_number_checkbox);
        int localChildPosition = 0;
        textView.setText(num.type + ": " + num.number);
        // Example: a number with id 7 and text 555-2 stops at entry (7, 555-2) in the list above;
        // if nothing matches, the index ends at the list size and the next get throws.
        for (localChildPosition=0; localChildPosition<f.childItems.get(groupPosition).size(); localChildPosition++) {
            if (num.id == (Long) f.childItems.get(groupPosition).get(localChildPosition).get("child_contact_id")
                    && ((String) f.childItems.get(groupPosition).get(localChildPosition).get("child_number"))
                    .equals((num.number))) break;
        }
        // The extra row's checkbox mirrors the stored child_check of that entry.
        checkBox1.setChecked((Boolean) f.childItems.get(groupPosition).get(localChildPosition).get("child_check"));
        //..............................................................................
        view.setOnClickListener(new ChildCheckToggleListener(this, checkBox1, groupPosition, localChildPosition
                                                , childName, childContactId, num, groupId));
        // The whole row and its checkbox get separate listeners, both bound to the same childItems
        // index, contact and number.
        checkBox1.setOnClickListener(new ChildCheckInverseListener(this, checkBox1, groupPosition, localChildPosition
                                                , childName, childContactId, num, groupId));
        //..............................................................................
        //**********************************************************************************************
        return view;
    }

    //.........................................
    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes from f.childData, the same list getChildView reads.
        return f.childData.get(groupPosition).size();
    }

    //.........................................
    @Override
    public Object getGroup(int groupPosition) {
        return f.groupData.get(groupPosition);
    }

    //.........................................
    @Override
    public int getGroupCount() {
        return f.groupData.size();
    }

    //.........................................
    @Override
    public long getGroupId(int groupPosition) {
        // Group position doubles as the id.
        return groupPosition;
    }

    //==============================================================
    //        Group indicator view
    //==============================================================
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) { // if the GroupView doesn't exist yet ...
            // Group rows are inflated against the parent so their layout parameters apply.
            convertView = f.getActivity().getLayoutInflater().inflate(R.layout.select_contacts_expandable_list_group, parent, false);
            holder = new GroupViewHolder(f);
            holder.headerText = (TextView) convertView.findViewById(R.id.group_expl_list_group_row_group_name);
            holder.headerCheckBox = (CheckBox) convertView.findViewById(R.id.group_expl_list_group_row_group_check);
            convertView.setTag(holder); // ... then store it (tie it to the view as a tag)
        }
        else {
            holder = (GroupViewHolder) convertView.getTag(); // ... else take the ViewHolder out of the view
        }
        //**********************************************************************************************
        f.dbHelper.openWritable();
        // Shows the group name followed by its contact count from the database, so a group with
        // four contacts reads as its name plus (4); the database is opened just before and closed
        // right after this query on every bind.
        String groupName = (String) f.groupData.get(groupPosition).get("group_name") + " (" + String.valueOf(f.dbHelper.getGroupContactCount((Long) f.groupData.get(groupPosition).get("group_id"))) + ")";
        f.dbHelper.close();
        holder.headerText.setText(groupName);
        // Set on every bind so a recycled group row reflects this group's flag, not a previous
        // one's.
        holder.headerCheckBox.setChecked((Boolean) f.groupData.get(groupPosition).get("group_check"));

        //**********************************************************************************************
        // check/uncheck all children of the group onClick
        //**********************************************************************************************
        holder.headerCheckBox.setOnClickListener(new GroupCheckListener(this, holder, groupPosition));
        //**********************************************************************************************
        convertView.setOnClickListener(new GroupExpandListener(this, isExpanded, groupPosition)); // expand/collapse group onClick
        return convertView; // Return the View you just created
    }

    //============================================================
    @Override
    public boolean areAllItemsEnabled() {
        // Every row is enabled and every child selectable.
        return true;
    }

    //............................................................
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
