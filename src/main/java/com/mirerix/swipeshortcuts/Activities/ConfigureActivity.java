/*
 * Main settings screen. It starts loading the installed app list in the background and shows the
 * tutorial on first launch. It also opens the shortcuts, customization or help screen when the
 * matching row is tapped. One click listener serves all three rows and tells them apart by
 * comparing the clicked view with the stored layouts.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;
import com.mirerix.swipeshortcuts.Other.AppListAsyncTask;
import com.mirerix.swipeshortcuts.R;

public class ConfigureActivity extends AppCompatActivity {

    Activity activity;

    LinearLayout shortcutsLayout;
    LinearLayout customizationLayout;
    LinearLayout helpLayout;
    /**
     * Compares by identity with the fields set in initViews; a view that is none of the three rows
     * does nothing.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view == shortcutsLayout) {
                Intent i = new Intent(activity, ShortcutsActivity.class);
                startActivity(i);

            } else if (view == customizationLayout) {
                Intent i = new Intent(activity, CustomizationActivity.class);
                startActivity(i);

            } else if (view == helpLayout) {
                Intent i = new Intent(activity, HelpFeedbackActivity.class);
                startActivity(i);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the installed apps in the background
        AppListAsyncTask task = new AppListAsyncTask(this);
        // Started at launch, before any layout work, so the list can be ready by the time the app
        // picker is opened.
        task.execute();

        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);

        //Show the tutorial when opening this activity for the first time
        if (!sharedPrefHelper.getIntroShown()) {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("FINISH", true);
            startActivity(intent);
        }

        setContentView(R.layout.activity_configure);

        // Must be set before initViews registers the listener, since the listener builds its
        // intents from this field.
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        initViews();

    }

    private void initViews() {
        //All the layout elements on the main screen
        shortcutsLayout = (LinearLayout) findViewById(R.id.shortcuts);
        customizationLayout = (LinearLayout) findViewById(R.id.customization);
        helpLayout = (LinearLayout) findViewById(R.id.help_feedback);

        shortcutsLayout.setOnClickListener(mOnClickListener);
        customizationLayout.setOnClickListener(mOnClickListener);
        helpLayout.setOnClickListener(mOnClickListener);

    }
}
