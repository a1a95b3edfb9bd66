/*
 * Shows the about screen: onCreate inflates the layout, sets up the action bar with an up arrow,
 * fills in the installed version name and attaches click listeners to the share, Facebook and
 * Twitter rows. Those listeners call back into shareApp, likeOnFacebook and followOnTwitter, each
 * of which builds an intent and starts it only if some activity resolves it. The back key and the
 * action bar's home item both finish the activity.
 */
package com.sybenix.sms_scheduler.activities.help;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler.R;
import com.sybenix.sms_scheduler.utils.DebugLog;

public class HelpAboutUs extends Activity {

    private RelativeLayout shareLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout twitterLayout;

    public void setupActionBar() {
        // set up Action Bar
        final ActionBar actionBar = getActionBar();
        // Standard navigation mode means no tabs or drop-down list; the home-as-up flag shows the
        // arrow whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.about_us));
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Builds a plain-text invite from the first part, the app name, a second part and the store
     * URL for this package, joined by single spaces, and offers it through a chooser.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String packageName = this.getPackageName();
        String inviteText;
        // When the app name equals the fixed string, the second part comes from
        // tell_friend_extra_text_part2; for any other name it comes from
        // tell_friend_extra_text_part2_call.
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
        // Resolution is checked on the plain send intent, not on the chooser, so nothing starts
        // when no app accepts a text/plain share.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    /**
     * Opens the fixed profile page in a browser, and does nothing if no activity can view the URL.
     */
    public void likeOnFacebook() {
        Uri uri = Uri.parse("https://www.facebook.com/exampledev");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        if (launchBrowser.resolveActivity(getPackageManager()) != null) {
            DebugLog.log("APP ...........handleLikeUs...calling ...startActivity");
            startActivity(launchBrowser);
        }
    }

    /**
     * Works like likeOnFacebook, but with a different fixed URL.
     */
    public void followOnTwitter() {
        Uri uri = Uri.parse("https://www.twitter.com/exampledev");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        if (launchBrowser.resolveActivity(getPackageManager()) != null) {
            DebugLog.log("APP ...........handleFollowUs...calling ...startActivity");
            startActivity(launchBrowser);
        }
    }

    @Override
    public void onBackPressed() {
        DebugLog.log("APP ...........HelpAboutUs...onBackPressed...");
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_about_us);
        DebugLog.log("APP...........HelpAboutUs Activity created.........");

        setupActionBar();

        shareLayout = (RelativeLayout) findViewById(R.id.social_share);
        facebookLayout = (RelativeLayout) findViewById(R.id.social_facebook);
        twitterLayout = (RelativeLayout) findViewById(R.id.social_twitter);

        TextView versionNameText = (TextView) findViewById(R.id.version_name_text);
        PackageInfo pinfo = null;

        // Display my version name
        try {
            // A NameNotFoundException leaves pinfo null, so the label keeps its layout text; a
            // versionName of "2.1" would show as "V 2.1".
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pinfo != null) {
            versionNameText.setText("V " + pinfo.versionName);
        }

        // set up listeners for all control views
        shareLayout.setOnClickListener(new ShareClickListener(this));
        // Each row listener keeps a reference to this activity and calls back into one of its
        // public methods.
        facebookLayout.setOnClickListener(new FacebookClickListener(this));
        twitterLayout.setOnClickListener(new TwitterClickListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here; every other item goes on to the default Activity
        // handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // close this activity
                closeActivity();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("APP............HelpAboutUs onStop.........");
    }

}
