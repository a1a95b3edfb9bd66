/*
 * Selects every listed number off the main thread behind a wait dialog. onPreExecute shows the
 * dialog, and doInBackground passes to selectInBackground, which calls addFilteredRecipients.
 * onPostExecute passes to finishSelection, which updates the select-all box and title, refreshes
 * the list and closes the dialog; an IllegalArgumentException from closing it is swallowed.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;

class SelectAllTask extends AsyncTask
{

    SelectAllTask(NativeContactsFragment fragment)
    {
        this.fragment = fragment;
    }

    protected Void selectInBackground(Void params[])
    {
        fragment.addFilteredRecipients();
        return null;
    }

    protected void finishSelection(Void result)
    {
        super.onPostExecute(result);
        // Compares against all picks, including those outside the filter: filteredCount 5 with 2
        // outside picks gives a size of 7, so this line leaves the box as it is.
        if (fragment.filteredCount == NativeContactsFragment.selectedRecipients.size())
            fragment.selectAllCheck.setChecked(true);
        fragment.getActivity().getActionBar().setTitle((new StringBuilder()).append(SelectContacts.title).append(" (").append(String.valueOf(SelectContacts.selectedCount)).append(")").toString());
        fragment.adapter.notifyDataSetChanged();
        try
        {
            if (progressDialog != null)
                progressDialog.cancel();
        }
        catch (IllegalArgumentException e) { }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return selectInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        finishSelection((Void)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = new Dialog(fragment.getActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView. The
        // dialog is not cancelable, so it stays up until finishSelection closes it.
        progressDialog.requestWindowFeature(1);
        progressDialog.setContentView(R.layout.wait_dialog);
        progressDialog.setCancelable(false);
        ((TextView)progressDialog.findViewById(R.id.wait_dialog_text)).setText(fragment.getString(R.string.Selecting_Contacts));
        progressDialog.show();
    }

    Dialog progressDialog;
    final NativeContactsFragment fragment;
}
