/*
 * Runs after the select-all box has flipped itself. A checked box starts a SelectAllTask to add
 * every listed number; an unchecked box removes them and refreshes the list at once.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.view.View;

class SelectAllClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        if (fragment.selectAllCheck.isChecked())
            (new SelectAllTask(fragment)).execute(new Void[0]);
        else
        {
            fragment.removeAllRecipients();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    final NativeContactsFragment fragment;

    SelectAllClickListener(NativeContactsFragment fragment)
    {
        this.fragment = fragment;
    }
}
