/*
 * Tests the two picker screens: the shortcut picker, which lists shortcut providers under headers,
 * and the app picker, which loads launchable apps in the background. Fake packages are registered
 * in Robolectric's package manager through install. Every AsyncTask runs on a paused executor, so
 * an app-list load only finishes when load() drains it. This lets a test see the progress bar
 * before and after a load. rows reads the text of every attached row, whether header or item, and
 * tap clicks a row and returns whatever activity that click started.
 */
package com.mirerix.swipeshortcuts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.AppPickerActivity;
import com.mirerix.swipeshortcuts.Activities.ConfigureActivity;
import com.mirerix.swipeshortcuts.Activities.CreateGestureActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutPickerActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutsActivity;
import com.mirerix.swipeshortcuts.Activities.TutorialActivity;
import com.mirerix.swipeshortcuts.Other.SwipeShortcuts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends AppTest {

    /**
     * Queues submitted tasks and runs none of them until runAll is called, so a test decides when
     * background loads complete.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdLoads() {
        // Set before each test so that app-list loads started by activities wait in the queue;
        // without it the load could finish inside setup() and the visible progress bar would never
        // be observed.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Registers a package with one activity named pkg + ".Main", labelled at both application and
     * activity level, plus an intent filter for one action and one category, so only queries for
     * that pair find it. For example, install("com.example.contacts", "Contact",
     * ACTION_CREATE_SHORTCUT, CATEGORY_DEFAULT) yields component
     * com.example.contacts/com.example.contacts.Main, listed as "Contact" by the shortcut picker.
     */
    private ComponentName install(String pkg, String label, String action, String category) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = component.getClassName();
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * MAIN plus LAUNCHER is the pair the app picker looks for.
     */
    private ComponentName installApp(String pkg, String label) {
        return install(pkg, label, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Runs the queued background work first and then idles the main looper, so results posted back
     * from the task reach the views.
     */
    private void load() {
        background.runAll();
        idle();
    }

    /**
     * Returns the labels of the rows currently attached to the recycler, in screen order. Item
     * rows carry appNameTextView, while headers lack it and fall back to the separator text.
     */
    private List<String> rows(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.appNameTextView);
            names.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.separator)).getText().toString());
        }
        return names;
    }

    /**
     * Returns null when the click started nothing, as on a header. getNextStartedActivity consumes
     * the intent, so each call sees only what its own click started.
     */
    private Intent tap(Activity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theShortcutPickerListsItsRowsAndPassesAShortcutOn() {
        // A single create-shortcut provider, so the Other section holds exactly this row plus the
        // app's own entry.
        ComponentName contact = install("com.example.contacts", "Contact", Intent.ACTION_CREATE_SHORTCUT, Intent.CATEGORY_DEFAULT);
        ShortcutsActivity list = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
        list.findViewById(R.id.shortcuts_FAB).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShortcutPickerActivity.class.getName(), open.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ShortcutPickerActivity.class, open).setup().get();
        // Row 0 is the Applications header, 1 opens the app picker, 2 is the Other header, 3 is
        // the installed provider and 4 is the app's own provider.
        assertEquals(Arrays.asList("Applications", "Choose application", "Other", "Contact", "Swipe Shortcuts"), rows(picker));
        assertEquals(AppPickerActivity.class.getName(), tap(picker, 1).getComponent().getClassName());

        // Tapping a provider row starts that provider with ACTION_CREATE_SHORTCUT and waits for
        // its result.
        Intent ask = tap(picker, 3);
        assertEquals(contact, ask.getComponent());
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ask.getAction());
        // A cancelled answer must start nothing.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
        Intent shortcut = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_CALL));
        // An OK answer is passed on to the create screen, carrying the returned shortcut name and
        // the provider's label as its type.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, shortcut);
        Intent create = shadowOf(picker).getNextStartedActivity();
        assertEquals(CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("Call Ann", create.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Contact", create.getStringExtra("extra_type"));
    }

    @Test
    public void headersIgnoreTapsAndEachRowStartsItsOwnActivity() {
        // With two providers, rows are 0 Applications header, 1 choose app, 2 Other header, 3 A, 4
        // B, 5 the app's own entry.
        ComponentName first = install("com.example.a", "A", Intent.ACTION_CREATE_SHORTCUT, Intent.CATEGORY_DEFAULT);
        ComponentName second = install("com.example.b", "B", Intent.ACTION_CREATE_SHORTCUT, Intent.CATEGORY_DEFAULT);
        Activity picker = Robolectric.buildActivity(ShortcutPickerActivity.class).setup().get();
        assertNull(tap(picker, 0));
        assertNull(tap(picker, 2));
        assertEquals(first, tap(picker, 3).getComponent());
        assertEquals(second, tap(picker, 4).getComponent());
        assertEquals(TutorialActivity.class.getName(), tap(picker, 5).getComponent().getClassName());
    }

    @Test
    public void theAppPickerListsLaunchableAppsSortedAndOpensTheCreateScreen() {
        ComponentName mail = installApp("com.example.mail", "Mail");
        installApp("com.example.zebra", "Zebra");
        installApp("com.example.alpha", "alpha");
        // Filtered under ACTION_VIEW rather than the launcher pair, so it must not appear in the
        // list.
        install("com.example.service", "Service", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        Activity picker = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.progress_bar).getVisibility());
        load();
        assertEquals(View.GONE, picker.findViewById(R.id.progress_bar).getVisibility());
        // Labels are ordered by plain character comparison, so "alpha" sorts after "Zebra" because
        // lowercase letters follow uppercase ones. The app's own launcher entry appears as "Swipe
        // Shortcuts", and the VIEW-only package is absent.
        assertEquals(Arrays.asList("Mail", "Swipe Shortcuts", "Zebra", "alpha"), rows(picker));

        Intent create = tap(picker, 0);
        assertEquals(CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        // Here the name is read as a CharSequence extra, unlike the String read from the shortcut
        // picker's result.
        assertEquals("Mail", create.getCharSequenceExtra(Intent.EXTRA_SHORTCUT_NAME).toString());
        assertEquals("Applications", create.getStringExtra("extra_type"));
        assertEquals(mail, ((Intent) create.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
        assertTrue(create.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
    }

    @Test
    public void theAppPickerUsesTheLoadedListOrJoinsTheRunningLoad() {
        installApp("com.example.mail", "Mail");
        // Opening the main screen starts the shared app-list task, which the application object
        // holds; it is kept here so later checks can compare identity.
        Activity main = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        Object running = ((SwipeShortcuts) app).getAppListAsyncTask();
        // Opened while that task is still queued, so this picker joins it and shows its progress
        // bar instead of starting a second load.
        Activity joined = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        assertEquals(View.VISIBLE, joined.findViewById(R.id.progress_bar).getVisibility());
        load();
        assertSame(running, ((SwipeShortcuts) app).getAppListAsyncTask());
        assertEquals(View.GONE, joined.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(Arrays.asList("Mail", "Swipe Shortcuts"), rows(joined));

        // After the load has finished, a new picker shows the rows at once, with no load() call,
        // and still no new task is created.
        Activity ready = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        assertSame(running, ((SwipeShortcuts) app).getAppListAsyncTask());
        assertEquals(Arrays.asList("Mail", "Swipe Shortcuts"), rows(ready));
    }

    @Test
    public void searchKeepsMatchingLabelsAndRefreshReloads() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.alpha", "alpha");
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        load();
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.picker_toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The uppercase query "AL" keeps lowercase "alpha", so matching ignores case. "Mail" does
        // not contain "al", so it is dropped.
        search.setQuery("AL", false);
        assertEquals(Arrays.asList("alpha"), rows(picker));
        // The close button clears the query and brings back the full list.
        search.findViewById(R.id.search_close_btn).performClick();
        assertEquals(Arrays.asList("Mail", "Swipe Shortcuts", "alpha"), rows(picker));

        // Installed after the first load, so this app appears only once refresh has run a new load
        // and that load has been drained.
        installApp("com.example.zebra", "Zebra");
        shadowOf(picker).clickMenuItem(R.id.action_refresh);
        load();
        assertEquals(Arrays.asList("Mail", "Swipe Shortcuts", "Zebra", "alpha"), rows(picker));
    }
}
