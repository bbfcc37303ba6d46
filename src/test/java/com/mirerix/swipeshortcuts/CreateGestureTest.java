/*
 * Tests the create screen end to end. A drawn gesture enables Save, and saving stores the gesture
 * under the target intent's URI plus a matching database row, then opens the shortcut list.
 * Strokes under 120 pixels are rejected with a toast. A shortcut whose icon resource cannot be
 * loaded is still saved and listed under its type header. Deleting it from its edit screen removes
 * both the row and the gesture.
 */
package com.mirerix.swipeshortcuts;

import android.content.ComponentName;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.CreateGestureActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutsActivity;
import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateGestureTest extends AppTest {

    /**
     * Its toUri(0) string is the key looked up in both the gesture library and the database.
     */
    private final Intent target = new Intent().setComponent(new ComponentName("com.example.mail", "com.example.mail.Main"));

    private CreateGestureActivity create(Intent extras) {
        // The name and intent extras are added after the caller's extras, so every test shares the
        // same shortcut name and target.
        Intent intent = new Intent(app, CreateGestureActivity.class).putExtras(extras)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        return Robolectric.buildActivity(CreateGestureActivity.class, intent).setup().get();
    }

    private GestureOverlayView overlay(CreateGestureActivity activity) {
        return activity.findViewById(R.id.create_gesture_overlay);
    }

    @Test
    public void savingStoresTheGestureAndTheShortcutThenOpensTheList() {
        // extra_type becomes the row's type, and the 8 by 8 bitmap gives the row a non-null icon.
        Intent extras = new Intent().putExtra("extra_type", "Applications")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        CreateGestureActivity activity = create(extras);
        assertFalse(activity.findViewById(R.id.create_gesture_save).isEnabled());
        // A V shape of two strokes about 141 pixels each, roughly 283 in all, well above the
        // length limit.
        draw(overlay(activity), 10, 10, 110, 110, 210, 10);
        assertTrue(activity.findViewById(R.id.create_gesture_save).isEnabled());
        activity.findViewById(R.id.create_gesture_save).performClick();

        String key = target.toUri(0);
        assertEquals(1, GestureLibraryHelper.getStore(app).getGestures(key).size());
        List<Shortcut> saved = new DatabaseHandler(app).getAllShortcuts();
        assertEquals(1, saved.size());
        assertEquals(key, saved.get(0).intent);
        assertEquals("Mail", saved.get(0).name);
        assertEquals("Applications", saved.get(0).type);
        assertNotNull(saved.get(0).icon);
        assertEquals(ShortcutsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second screen with the same extras checks that Discard just finishes it.
        CreateGestureActivity discarded = create(extras);
        discarded.findViewById(R.id.create_gesture_discard).performClick();
        assertTrue(discarded.isFinishing());
    }

    @Test
    public void aGestureShorterThan120PixelsIsCleared() {
        CreateGestureActivity activity = create(new Intent().putExtra("extra_type", "Applications"));
        // A straight stroke from x 10 to 129 is 119 pixels long, one short of the limit, so the
        // overlay drops it and Save stays disabled.
        draw(overlay(activity), 10, 10, 129, 10);
        assertNull(overlay(activity).getGesture());
        assertFalse(activity.findViewById(R.id.create_gesture_save).isEnabled());
        assertEquals(activity.getString(R.string.gesture_too_short), ShadowToast.getTextOfLatestToast());

        // A stroke from x 10 to 130 is 120 pixels long, which is accepted.
        draw(overlay(activity), 10, 10, 130, 10);
        assertTrue(activity.findViewById(R.id.create_gesture_save).isEnabled());
    }

    @Test
    public void aShortcutWithNoLoadableIconIsSavedUnderItsNameAndType() {
        // Names a package that is not installed, so the icon cannot be loaded.
        Intent.ShortcutIconResource missing = new Intent.ShortcutIconResource();
        missing.packageName = "com.example.gone";
        missing.resourceName = "com.example.gone:drawable/icon";
        CreateGestureActivity activity = create(new Intent().putExtra("extra_type", "Contacts")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, missing));
        draw(overlay(activity), 10, 10, 110, 110, 210, 10);
        activity.findViewById(R.id.create_gesture_save).performClick();

        ShortcutsActivity list = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
        // Lets the list's posted work run before its rows are read.
        idle();
        RecyclerView rows = list.findViewById(R.id.shortcuts_recycler);
        // Row 0 is the Contacts header and row 1 is the shortcut under it.
        assertEquals("Contacts", ((TextView) rows.getChildAt(0).findViewById(R.id.separator)).getText().toString());
        assertEquals("Mail", ((TextView) rows.getChildAt(1).findViewById(R.id.appNameTextView)).getText().toString());
        rows.getChildAt(1).performClick();
        // Tapping the row starts the edit screen. The test builds that screen from the same intent
        // so its delete menu item can be clicked.
        Intent edit = shadowOf(list).getNextStartedActivity();
        shadowOf(Robolectric.buildActivity(CreateGestureActivity.class, edit).setup().get())
                .clickMenuItem(R.id.action_delete);
        assertTrue(new DatabaseHandler(app).getAllShortcuts().isEmpty());
        assertNull(GestureLibraryHelper.getGesture(target.toUri(0)));
    }
}
