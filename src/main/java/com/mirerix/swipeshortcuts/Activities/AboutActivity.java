/*
 * Builds the About screen. It sets up the toolbar with a title and an Up arrow, then reads the
 * installed package's versionName and shows it after the app name in a single text view. A tap on
 * the Up arrow reaches onOptionsItemSelected as the home item and is handled the same way as the
 * Back key.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String appVersion = "";
        try {
            // If the package lookup fails, the version stays empty and the text becomes the app
            // name followed by a space.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView aboutText = (TextView) findViewById(R.id.about_text);
        aboutText.setText(getString(R.string.app_name) + " " + appVersion);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
