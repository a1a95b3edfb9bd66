/*
 * Handles a click on the area around select-all by flipping the box from code, then doing as
 * SelectAllClickListener does: a background SelectAllTask to add the listed numbers, or an
 * immediate removal and list refresh.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class SelectAllSpaceClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        if (!fragment.selectAllCheck.isChecked())
        {
            fragment.selectAllCheck.setChecked(true);
            (new SelectAllTask(fragment)).execute(new Void[0]);
        } else
        {
            fragment.selectAllCheck.setChecked(false);
            fragment.removeAllRecipients();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    final NativeContactsFragment fragment;

    SelectAllSpaceClickListener(NativeContactsFragment fragment)
    {
        this.fragment = fragment;
    }
}
