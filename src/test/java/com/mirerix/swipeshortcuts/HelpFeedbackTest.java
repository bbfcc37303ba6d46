/*
 * Tests that each row on the help screen starts the expected intent: tutorial, feedback mail,
 * store page, share chooser and About. It also checks that the About screen shows its title and
 * the app name with version 1.0.
 */
package com.mirerix.swipeshortcuts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.AboutActivity;
import com.mirerix.swipeshortcuts.Activities.HelpFeedbackActivity;
import com.mirerix.swipeshortcuts.Activities.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpFeedbackTest extends AppTest {

    /**
     * Clicks a row and returns the intent it started. The intent is taken off Robolectric's queue
     * of started activities, so each call sees only its own click.
     */
    private Intent click(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTutorialMailStoreShareAndAbout() {
        Activity activity = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();

        Intent tutorial = click(activity, R.id.tutorial);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is asked for with FINISH set to true, as the main screen does on first
        // start.
        assertTrue(tutorial.getBooleanExtra("FINISH", false));

        // The feedback row starts a wrapper intent whose EXTRA_INTENT holds the actual mail
        // intent.
        Intent mail = click(activity, R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        // Decoded so the subject and body can be compared as plain text.
        String query = Uri.decode(uri.getEncodedQuery());
        assertTrue(query.startsWith("subject=Feedback Swipe Shortcuts Widget&body="));
        // The body carries the app version and the running Build values, one per line.
        assertTrue(query.contains("App version: 1.0\nDevice Brand: " + Build.MANUFACTURER
                + "\nDevice Model: " + Build.MODEL + "\nDevice OS: " + Build.VERSION.SDK_INT));

        Intent rate = click(activity, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.mirerix.swipeshortcuts", rate.getDataString());

        Intent share = click(activity, R.id.share);
        // Share goes through a chooser that wraps a plain-text send of the share message.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(activity.getString(R.string.share_message), text.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(AboutActivity.class.getName(), click(activity, R.id.about).getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Swipe Shortcuts 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }
}
