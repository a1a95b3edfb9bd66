/*
 * Feeds an ExpandableListView with the fragment's groups and, as children, one row per contact,
 * reading the fragment's groupData and childContacts fields on every call. Each contact row shows
 * its first number in the text and its other numbers as extra rows built by the fragment. Check
 * marks are read from the per-number entries in childData. Rows are recycled through view holders
 * stored as view tags, and click listeners are rebuilt on every bind so they carry the current
 * positions. Every read goes through the owning fragment, so its lists must be filled before the
 * list asks for views.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactListAdapter extends SimpleExpandableListAdapter
{
    /**
     * Inflater for child rows; group rows use the activity's inflater instead.
     */
    final LayoutInflater inflater;
    /**
     * Owning fragment whose groupData, childData and childContacts lists back every count, item
     * and check state this adapter reports.
     */
    final PhoneGroupsFragment fragment;

    ContactListAdapter(PhoneGroupsFragment fragment, Context context,
            List<? extends Map<String, ?>> groupData,
            int groupLayout, String[] groupFrom, int[] groupTo,
            List<? extends List<? extends Map<String, ?>>> childData,
            int childLayout, String[] childFrom, int[] childTo,
            LayoutInflater inflater)
    {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData,  childLayout, childFrom, childTo);
        this.fragment = fragment;
        this.inflater = inflater;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns the deduplicated contact map (name, id, list of numbers), not the per-number
        // entry from childData.
        return ((ArrayList)fragment.childContacts.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {               
        // Flattens positions into one running index: with groups of 3 and 2 contacts, group 1
        // child 1 yields 3 + 1 = 4.
        long id=childPosition;
        for (int i=0;i<groupPosition;i++)
        {
            id+=((ArrayList)fragment.childContacts.get(i)).size();
        }
        return id;
    }

    @Override
    public View getChildView(final int groupPosition,  final int childPosition, boolean arg2, View convertView, ViewGroup arg4)
    {
        final HashMap curChild = fragment.childData.get(groupPosition).get(childPosition);            

        View v;
        final GroupViewHolder2 holder;     

        // A new row gets its holder built once and stored as the view's tag; a recycled row reuses
        // that tag, so both branches must work on the same row layout.
        if (convertView == null) 
        {                       
            v = inflater.inflate(R.layout.contacts_list_row, arg4, false);
            holder = new GroupViewHolder2(fragment);
            holder.name = (TextView)v.findViewById(R.id.contact_list_row_contact_name);
            holder.number = (TextView)v.findViewById(R.id.contact_list_row_contact_number);
            holder.checkBox = (CheckBox) v.findViewById(R.id.contact_list_row_contact_check);
            holder.rowLayout = (RelativeLayout)v.findViewById(R.id.contact_list_primary_contact_space);

            v.setTag(holder);
        } 
        else 
        {                       
            v = convertView;
            holder = (GroupViewHolder2) v.getTag();

        }   

        // Contact id, name and numbers all come from childContacts; the number list always has at
        // least one entry because buildChildContacts adds the first number before any extras.
        long child_id = (Long) (((HashMap)(((ArrayList)fragment.childContacts.get(groupPosition)).get(childPosition))).get("child_contact_id"));
 
        String name =(String) (((HashMap)(((ArrayList)fragment.childContacts.get(groupPosition)).get(childPosition))).get("child_name"));
        holder.name.setText(name);
        
        ArrayList<LabeledValue> numbers = (ArrayList<LabeledValue>) (((HashMap)(((ArrayList)fragment.childContacts.get(groupPosition)).get(childPosition))).get("child_number"));

        // Shows the first number as "label: number"; the remaining numbers go into the
        // extra-numbers area below.
        holder.number.setText(numbers.get(0).type+": "+numbers.get(0).number);

       
       /*
        * Check if we can manage check box for this child, by searching the child in 
        * childData array list.
        */
       int childPos;
       // Maps the display position to the childData index of the contact's first number, matching
       // both contact id and number. Example: childData [A/111, A/222, B/333] gives childContacts
       // [A, B], so B at position 1 resolves to index 2. That index, not childPosition, drives the
       // check state and the listeners.
       for (childPos=0;childPos<fragment.childData.get(groupPosition).size();childPos++)
       {
           if (child_id == (Long) fragment.childData.get(groupPosition).get(childPos).get("child_contact_id") && ((String) fragment.childData.get(groupPosition).get(childPos).get("child_number")).equals((numbers.get(0).number)))
           {
               break;
           }
       }
       // The cast unboxes child_check, so every childData entry must hold a Boolean under that
       // key.
       boolean flag = (Boolean) fragment.childData.get(groupPosition).get(childPos).get("child_check");
       if (flag==true)
       {
            holder.checkBox.setChecked(true);
       }
       else
       {
           holder.checkBox.setChecked(false);
       }       
       
       // Looked up on every bind rather than once when the holder is created.
       holder.contactSpace = (LinearLayout) v.findViewById(R.id.contacts_list_row_extra_numbers_layout);

       // Showing extra numbers if any of the contact
       /*
        * We are using numbers arraylist which has list of all numbers corresponding to
        * this child contact. We can take all the numbers except first one since first one is
        * always visible in Text View associated with in row. We can create a different
        * array list having all other number, and can create complete set of row items based of 
        * this array list. We can have childPos as variable to be passed to callback function.
        */
       ArrayList<LabeledValue> extraNumbers = new ArrayList();
       for (int i=1;i<numbers.size();i++)
       {
           extraNumbers.add(numbers.get(i));
       }
       
       if (extraNumbers.size() > 0)
       {
           holder.contactSpace.setVisibility(View.VISIBLE);
           // A recycled row may still hold extra-number views from another contact; clearing first
           // stops them piling up.
           holder.contactSpace.removeAllViews();
           // The group id is passed as the extra row's id argument, while the contact id goes in
           // as its ts argument.
           long parentId = (Long) fragment.groupData.get(groupPosition).get("group_id");
           for (int i=0;i<extraNumbers.size();i++)
           {
               View extraView = fragment.createExtraNumberView(groupPosition, childPosition,  extraNumbers.get(i), name, child_id, fragment.getActivity().getLayoutInflater(), parentId, arg4);
               holder.contactSpace.addView(extraView);

           }
       }
       else
       {
           holder.contactSpace.setVisibility(View.GONE);
       }

       // Listeners are replaced on each bind so a recycled row never acts on the positions of the
       // contact it showed before; both receive the childData index childPos.
       holder.checkBox.setOnClickListener(new GroupCheckAllListener(this, holder, groupPosition, childPos));
       holder.rowLayout.setOnClickListener(new GroupToggleListener(this, holder, groupPosition, childPos));
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return ((ArrayList)fragment.childContacts.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return fragment.groupData.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return fragment.groupData.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup arg3)
    {
        View v;
        final ChildViewHolder2 holder;
        
        if (convertView == null) 
        {            

            // Uses the activity's inflater here, not the one held in the field.
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getLayoutInflater();
            v = (View) inflater.inflate(R.layout.select_contacts_expandable_list_group, arg3, false);
            holder = new ChildViewHolder2(fragment);
            holder.title = (TextView)v.findViewById(R.id.group_expl_list_group_row_group_name);
            holder.checkBox = (CheckBox)v.findViewById(R.id.group_expl_list_group_row_group_check);

            v.setTag(holder);
        } 
        else 
        {
            v = convertView;
            holder = (ChildViewHolder2) v.getTag();
            
        }            

        HashMap curGroup = fragment.groupData.get(groupPosition);
        holder.title.setText((String) curGroup.get("group_name"));
        // group_check must hold a Boolean; the unboxing cast fails otherwise.
        boolean flag = (Boolean) curGroup.get("group_check");

        if (flag==true)
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }

        // The group check box checks or clears every number in the group through
        // GroupCheckListener2.
        holder.checkBox.setOnClickListener(new GroupCheckListener2(this, holder, groupPosition));
        // Captures the expanded state seen at bind time; the listener toggles from that value.
        v.setOnClickListener(new GroupClickListener(this,isExpanded, groupPosition));

        return v;

    }

    @Override
    public boolean hasStableIds()
    {
        // Ids come from positions, so they change whenever the lists are rebuilt.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1)
    {
        return true;
    }

}
