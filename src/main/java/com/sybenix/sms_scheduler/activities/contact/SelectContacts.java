/*
 * Hosts five contact-picking tabs in a ViewPager driven by action bar tabs, then turns their picks
 * into a result. Each tab's fragment keeps its picks in a static list; confirming gathers all five
 * lists, clears them, merges the picks into the recipients passed in with CURRENT_RECIPIENTS while
 * counting duplicates, and returns SELECTED_RECIPIENTS and DUPLICATED with RESULT_OK. Cancelling
 * through home, the cancel action or back asks for confirmation when any pick exists, otherwise
 * clears the lists and returns RESULT_CANCELED. The static lists outlive this activity; confirm
 * and the no-pick cancel clear them, and with picks the decision is left to the dialog's
 * listeners.
 */
package com.sybenix.sms_scheduler.activities.contact;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.adapters.MainPagerAdapter;
import com.sybenix.sms_scheduler.models.Recipient;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

//***********************************************************************************************
public class SelectContacts extends FragmentActivity implements ActionBar.TabListener {

    /**
     * MODE extra; 0 selects the plain title, any other value the call variant.
     */
    private int mode;
    private MainPagerAdapter pagerAdapter;
    /**
     * Replaced in onCreate by the CURRENT_RECIPIENTS list from the intent; confirmSelection
     * appends new picks to it and returns it.
     */
    private ArrayList selectedRecipients = new ArrayList();
    /**
     * Scratch list rebuilt from the five tab lists on each confirm or cancel.
     */
    private ArrayList pendingRecipients = new ArrayList();
    private ViewPager pager;
    ActionBar actionBar;
    static String title;
    /**
     * Static and reset to 0 in each onCreate; the action bar title shows title followed by this
     * count in brackets.
     */
    static int selectedCount;
//--------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contacts);
        DebugLog.log("ULKA ....SelectContacts....onCreate");
        //****************************************************
        Intent intent = getIntent();
        mode = intent.getIntExtra("MODE", 0);
        selectedRecipients = intent.getParcelableArrayListExtra("CURRENT_RECIPIENTS");
        title = mode == 0
                        ? getString(R.string.title_select_contacts)
                        : getString(R.string.title_select_contacts_call);
        selectedCount = 0;
        //****************************************************
        pager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title + " (" + String.valueOf(selectedCount) + ")");
        String[] tabs = {getString(R.string.title_tab_contacts),
                getString(R.string.title_tab_favorites),
                getString(R.string.title_tab_phone_groups),
                getString(R.string.title_tab_my_groups),
                getString(R.string.title_tab_recent)};
        // Tabs are added in this order and onTabSelected uses a tab's position directly as the
        // pager page index, so the order lines up with the pages by index.
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }
        pager.setOnPageChangeListener(new PagePositionListener(this));
    }
//---------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_contacts, menu);
        return true;
    }
//---------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation and the cancel action take the same path; done confirms.
        switch (item.getItemId()) {
        case android.R.id.home:
            cancelSelection();
            return true;
        case R.id.select_contacts_action_done:
            confirmSelection();
            return true;
        case R.id.select_contacts_action_cancel:
            cancelSelection();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
//---------

//-------
    private void confirmSelection() {
        // Cleared first so a repeated call does not carry picks from an earlier one.
        pendingRecipients.clear();
        for (int i = 0; i < NativeContactsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(NativeContactsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < FavoriteContactsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(FavoriteContactsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < PhoneGroupsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(PhoneGroupsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < MyGroupsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(MyGroupsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < RecentsFragment.recipients.size(); i++) {
            pendingRecipients.add(RecentsFragment.recipients.get(i));
        }
        // The tab lists are static, so emptying them here lets the next opening of this screen
        // start with no picks.
        NativeContactsFragment.selectedRecipients.clear();
        FavoriteContactsFragment.selectedRecipients.clear();
        PhoneGroupsFragment.selectedRecipients.clear();
        MyGroupsFragment.selectedRecipients.clear();
        RecentsFragment.recipients.clear();
        // Merge the picked recipients into the current ones: type 1 is matched by name,
        // type 2 by group id and address; matches are counted as duplicates
        boolean existent;
        int duplicated = 0;
        // Example: if CURRENT_RECIPIENTS holds a type 2 recipient with group id 5 and address 555
        // and a tab picked the same, duplicated becomes 1 and nothing is appended. Since accepted
        // picks are appended inside this loop, a second identical pick among the pending ones also
        // counts as a duplicate.
        for (int i=0; i<pendingRecipients.size(); i++) {
            existent = false;
            for (int j=0; j<selectedRecipients.size(); j++) {
                // Recipients of a type other than 1 or 2 match nothing, so they are always
                // appended.
                if (((Recipient)pendingRecipients.get(i)).type == 1) {
                    if (((Recipient)pendingRecipients.get(i)).name.equals(((Recipient)selectedRecipients.get(j)).name)) {
                        existent = true;
                        duplicated++;
                        break;
                    }
                }
                else {
                    if (((Recipient)pendingRecipients.get(i)).type == 2) {
                        if (((Recipient)pendingRecipients.get(i)).groupId == ((Recipient)selectedRecipients.get(j)).groupId
                                && ((Recipient)pendingRecipients.get(i)).address.equals(((Recipient)selectedRecipients.get(j)).address)) {
                            existent = true;
                            duplicated++;
                            break;
                        }
                    }
                }
            }
            if (!existent) {
                selectedRecipients.add(pendingRecipients.get(i));
            }
        }
        // The result carries the merged list and the number of picks that were dropped as
        // duplicates.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("SELECTED_RECIPIENTS", selectedRecipients);
        intent.putExtra("DUPLICATED", duplicated);
        setResult(RESULT_OK, intent);
        finish();
    }
//-------
    public void cancelSelection() {
        // Gathers the same five lists only to learn whether anything was picked.
        pendingRecipients.clear();
        for (int i = 0; i < NativeContactsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(NativeContactsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < FavoriteContactsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(FavoriteContactsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < PhoneGroupsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(PhoneGroupsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < MyGroupsFragment.selectedRecipients.size(); i++) {
            pendingRecipients.add(MyGroupsFragment.selectedRecipients.get(i));
        }
        for (int i = 0; i < RecentsFragment.recipients.size(); i++) {
            pendingRecipients.add(RecentsFragment.recipients.get(i));
        }
        DebugLog.log("ULKA.....SelectContacts.....RecipientsTemp size=" + pendingRecipients.size());
        boolean isRecipient = pendingRecipients.size() != 0;
        // With picks present, a confirmation dialog decides; the static lists are left as they are
        // here.
        if (isRecipient) {
            final Dialog confirmationDialog = new Dialog(this, R.style.DialogAppSmsTheme);
            confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmationDialog.setContentView(R.layout.confirmation_dialog);
            // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons
            // has to be used.
            confirmationDialog.setCancelable(false);
            TextView text = (TextView) confirmationDialog.findViewById(R.id.confirmation_dialog_text);
            Button yesButton = (Button) confirmationDialog.findViewById(R.id.confirmation_dialog_yes_button);
            Button noButton = (Button) confirmationDialog.findViewById(R.id.confirmation_dialog_no_button);
            text.setText(getString(R.string.selected_contacts_discarded));
            yesButton.setOnClickListener(new ExitConfirmListener(this, confirmationDialog));
            noButton.setOnClickListener(new DialogCancelListener(this, confirmationDialog));
            confirmationDialog.show();
        }
        else {
            // Nothing was picked, so the screen closes at once with RESULT_CANCELED and an empty
            // intent.
            NativeContactsFragment.selectedRecipients.clear();
            FavoriteContactsFragment.selectedRecipients.clear();
            PhoneGroupsFragment.selectedRecipients.clear();
            MyGroupsFragment.selectedRecipients.clear();
            RecentsFragment.recipients.clear();
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

//---------
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
//---------
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting a tab moves the pager to the page at the same index.
		pager.setCurrentItem(tab.getPosition());
	}
//---------
	@Override
	public void onBackPressed() {
	    DebugLog.log("ULKA ...........SelectContacts...onBackPressed...");
	    // Back is routed through cancelSelection instead of the default finish, so picks trigger
	    // the confirmation dialog.
	    cancelSelection();
	}
//---------
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

}
