/*
 * Tests the launcher screen. The package's launch intent must resolve to ConfigureActivity. A
 * first start shows the title, opens the tutorial and creates the app-list loading task. A start
 * after the intro flag is set opens nothing, and each menu row opens its own screen.
 */
package com.mirerix.swipeshortcuts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.mirerix.swipeshortcuts.Activities.ConfigureActivity;
import com.mirerix.swipeshortcuts.Activities.CustomizationActivity;
import com.mirerix.swipeshortcuts.Activities.HelpFeedbackActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutsActivity;
import com.mirerix.swipeshortcuts.Activities.TutorialActivity;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;
import com.mirerix.swipeshortcuts.Other.SwipeShortcuts;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    private Activity launch() {
        // Resolves the launcher entry from the manifest, so the test fails if another activity
        // becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ConfigureActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ConfigureActivity.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsTitleOpensTutorialAndLoadsApps() {
        Activity activity = launch();
        assertEquals("Swipe Shortcuts", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The intro flag is unset in a fresh test, so the screen starts the tutorial at once.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("FINISH", false));
        // AppListAsyncTask's constructor registers itself on the application, so a non-null task
        // shows that a load was set up.
        assertNotNull(((SwipeShortcuts) app).getAppListAsyncTask());
    }

    @Test
    public void laterStartsSkipTheTutorial() {
        new SharedPrefHelper(app).setIntroShown(true);
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        new SharedPrefHelper(app).setIntroShown(true);
        Activity activity = launch();
        // The two arrays pair up by index. Each getNextStartedActivity call takes one intent off
        // the queue, so every click is checked on its own.
        int[] rows = {R.id.shortcuts, R.id.customization, R.id.help_feedback};
        Class<?>[] screens = {ShortcutsActivity.class, CustomizationActivity.class, HelpFeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
