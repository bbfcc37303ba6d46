/*
 * Help screen with five rows (tutorial, feedback, rating, sharing and about), each dispatched by
 * view id through one shared click listener. Feedback opens an email chooser whose message body
 * already holds the app version, device manufacturer, model and SDK level. Rating opens a market:
 * URI for this package. Sharing sends a plain-text message. Tutorial and about start other screens
 * of the app.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mirerix.swipeshortcuts.R;

public class HelpFeedbackActivity extends AppCompatActivity {

    /**
     * Kept as a Context for Intents built inside the anonymous listener, where this refers to the
     * listener.
     */
    Activity thisActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.help_feedback));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setClickListeners() {
        // Every row uses the same listener; a row id without a matching case below does nothing.
        findViewById(R.id.tutorial).setOnClickListener(optionsClickListener);
        findViewById(R.id.feedback).setOnClickListener(optionsClickListener);
        findViewById(R.id.rate).setOnClickListener(optionsClickListener);
        findViewById(R.id.share).setOnClickListener(optionsClickListener);
        findViewById(R.id.about).setOnClickListener(optionsClickListener);
    }

    View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tutorial:
                    Intent intent = new Intent(thisActivity, TutorialActivity.class);
                    // The boolean "FINISH" extra is passed to TutorialActivity; what it does is
                    // decided there.
                    intent.putExtra("FINISH", true);
                    startActivity(intent);
                    break;
                case R.id.feedback:
                    // Stays as this fallback text if the package lookup throws
                    // NameNotFoundException, so the email still gets sent.
                    String appVersion = "version not found";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        appVersion = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Support header that the user sees above their own text, e.g. "App version:
                    // <versionName>" then "Device OS: <SDK level>".
                    String data = "----- \nInfo for support: " +
                            "\nApp version: " + appVersion +
                            "\nDevice Brand: " + Build.MANUFACTURER +
                            "\nDevice Model: " + Build.MODEL +
                            "\nDevice OS: " + Build.VERSION.SDK_INT +
                            "\n----- \nPlease send us your feedback below. \n";

                    // Uri.encode escapes the spaces, newlines and colons in subject and body so
                    // they survive as query parameters of the mailto URI.
                    Uri uri = Uri.parse("mailto:feedback@mail.example?subject=" +
                            Uri.encode("Feedback Swipe Shortcuts Widget") + "&body=" + Uri.encode(data));
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // email addresses.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                    startActivity(Intent.createChooser(intent, "Send email"));
                    break;
                case R.id.rate:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mirerix.swipeshortcuts"));
                    startActivity(intent);
                    break;
                case R.id.share:
                    String shareBody = getString(R.string.share_message);
                    intent = new Intent(Intent.ACTION_SEND);
                    // text/plain makes any app that accepts plain text a share target; the shared
                    // text comes from R.string.share_message.
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    break;
                case R.id.about:
                    intent = new Intent(thisActivity, AboutActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
