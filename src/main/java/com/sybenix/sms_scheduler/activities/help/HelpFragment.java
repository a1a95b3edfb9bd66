/*
 * Shows the help list and carries out the action behind each row. onCreateView inflates the layout
 * and keeps the ListView, and onActivityCreated, which runs after it, sets up the action bar,
 * fills items and attaches a HelpListAdapter built on that list. Row clicks reach the action
 * methods through RowClickListener, which picks a method by row position; these methods open
 * dialogs, start share, mail or browser intents, or start the about activity. The upgrade row
 * exists only when the app name equals a fixed string, and it moves every later row down by one.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.AppRater;
import com.sybenix.sms_scheduler.utils.DebugLog;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    // Help list view
    private ListView helpList;

    /**
     * Raw list of row titles that HelpListAdapter reads by position; its order must match the
     * position switches in the adapter and in RowClickListener.
     */
    ArrayList items = new ArrayList();

    /**
     * Null-checked dismiss used by BuyProListener and DismissDialogListener.
     */
    static void dismissDialog( DialogInterface dialogInterface ) {
        if (dialogInterface != null)
            dialogInterface.dismiss();
    }

    /**
     * Builder.show() creates and displays the dialog in one call; buy opens the store page through
     * BuyProListener and quit closes the dialog through DismissDialogListener.
     */
    private AlertDialog showBuyProDialog( Context context ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.DEFAULT_TEXT_TITLE_PRO);
        builder.setMessage(R.string.DEFAULT_TEXT_EXPLANATION_PRO);
        builder.setPositiveButton(R.string.buy_button, new BuyProListener(this, context));
        builder.setNegativeButton(R.string.quit_button, new DismissDialogListener(this));
        return builder.show();
    }

    final void openAboutUs() {
        // Explicit intent for HelpAboutUs, built with the hosting activity as its context.
        Intent aboutUs = new Intent(getActivity(), HelpAboutUs.class);
        startActivity(aboutUs);
    }

    /**
     * Builds the same invite text as HelpAboutUs.shareApp, but takes the package name and package
     * manager from the hosting activity.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String packageName = getActivity().getPackageName();
        String inviteText;
        if (getString(R.string.app_name).equals("SMS Scheduler Free")) {
            inviteText = getResources().getString(R.string.tell_friend_extra_text_part1) + " " +
                    getResources().getString(R.string.app_name) + " " +
                    getResources().getString(R.string.tell_friend_extra_text_part2) + " " +
                    String.format("https://play.google.com/store/apps/details?id=%1$s", packageName);
        } else {
            inviteText = getResources().getString(R.string.tell_friend_extra_text_part1) + " " +
                    getResources().getString(R.string.app_name) + " " +
                    getResources().getString(R.string.tell_friend_extra_text_part2_call) + " " +
                    String.format("https://play.google.com/store/apps/details?id=%1$s", packageName);
        }
        String subject = getResources().getString(R.string.tell_friend_extra_subject) + " " + getResources().getString(R.string.app_name);

        intent.putExtra(Intent.EXTRA_TEXT, inviteText);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.tell_friend_chooser_title));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    public void sendFeedback() {
        String[] recipient = {"feedback@mail.example"};
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, while the
        // recipient and subject travel as extras.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        String subject = getResources().getString(R.string.send_feedback_extra_subject) + " " + getResources().getString(R.string.app_name);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // If startActivity throws ActivityNotFoundException, a short toast reports that no mail
        // client is installed.
        try {
            startActivity(Intent.createChooser(mailIntent, getResources().getString(R.string.send_feedback_chooser_title)));
            DebugLog.log("APP............Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.There_is_no_email_client_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached from the upgrade row, which exists only when the app name equals the fixed string.
     */
    public void showUpgradeDialog() {
        // Display Buy Pro dialog
        showBuyProDialog(getActivity());
    }

    public void openPrivacyPolicy() {
        getString(R.string.app_name).equals("SMS Scheduler Free");
        String privacyPolicyUrl = "https://www.developer.example/";
        Uri uri = Uri.parse(privacyPolicyUrl);
        // Opens the fixed policy URL in a browser if some activity can view it; otherwise the
        // click has no effect.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        if (launchBrowser.resolveActivity(getActivity().getPackageManager()) != null) {
            DebugLog.log("APP ...........handlePrivacyPolicy...calling ...startActivity");
            startActivity(launchBrowser);
        }
    }

    public void showHelpInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.help_info_title);

        // The fixed app name gets help_info as the message, and any other name gets
        // help_info_call.
        if (getString(R.string.app_name).equals("SMS Scheduler Free")) {
            alertDialogBuilder.setMessage(R.string.help_info);
        } else {
            alertDialogBuilder.setMessage(R.string.help_info_call);
        }

        alertDialogBuilder.setPositiveButton(R.string.OK, new CloseDialogListener(this));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void rateUs() {
        // The rating flow is handed to AppRater, created fresh with the hosting activity on each
        // click.
        AppRater appRater = new AppRater(getActivity());
        appRater.rate();
    }

    public void openMoreApps() {
        String url = "https://play.google.com/store/apps/developer?id=Example+Developer";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An empty result from queryIntentActivities means no activity can view the developer
        // page, so the click is ignored.
        if (!getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("APP.....HelpFragment..onActivityCreated...");

        // set up Action Bar
        final ActionBar actionBar = getActivity().getActionBar();
        // Same action bar setup as HelpAboutUs, but without the up arrow.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        getActivity().getActionBar().setTitle(getString(R.string.title_help));

        // enable Options Menu Item Selection
        setHasOptionsMenu(true);

        // if this is Pro version then purchase section will not be shown.
        if (getString(R.string.app_name).equals("SMS Scheduler Free")) {
            // With the upgrade row there are eight rows at positions 0 to 7, otherwise seven at 0
            // to 6; help is at position 1 in the first case and at position 0 in the second.
            items.add(getString(R.string.upgrade_to_pro_version));
        }
        items.add(getString(R.string.help));
        items.add(getString(R.string.tell_a_friend));
        items.add(getString(R.string.rate_us));
        items.add(getString(R.string.send_feedback));
        items.add(getString(R.string.privacy_policy));
        items.add(getString(R.string.more_apps));
        items.add(getString(R.string.about) + " " + getString(R.string.app_name));
        // The adapter is created only after items is filled, and it depends on helpList having
        // been set in onCreateView.
        HelpListAdapter adapter = new HelpListAdapter(this, getActivity());
        helpList.setAdapter(adapter);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        DebugLog.log("APP.....HelpFragment..onCreate...");
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Kept in a field because onActivityCreated, which runs later, attaches the adapter to it.
        helpList = (ListView) view.findViewById(R.id.help_list);

        DebugLog.log("APP.....HelpFragment..onCreateView...");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("APP..........HelpFragment  ..onDestroy.........");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("APP.....HelpFragment..onPause...");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log("APP.....HelpFragment..onStart...");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log("APP.............HelpFragment............onStop");
    }
}
