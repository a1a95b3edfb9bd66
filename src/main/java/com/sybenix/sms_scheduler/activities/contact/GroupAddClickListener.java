/*
 * Opens the ContactsList activity when clicked, with an ORIGINATOR string extra naming the group
 * add screen.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.content.Intent;
import android.view.View;

class GroupAddClickListener implements View.OnClickListener {

    final MyGroupsFragment fragment;
    /**
     * Keeps the fragment whose activity is the intent's context and which starts it.
     */
    GroupAddClickListener(MyGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ---------------------------------------------------------------
        final Intent intent = new Intent(fragment.getActivity(), ContactsList.class);
        intent.putExtra("ORIGINATOR", "Group Add Activity");
        fragment.startActivity(intent);
    }

}
