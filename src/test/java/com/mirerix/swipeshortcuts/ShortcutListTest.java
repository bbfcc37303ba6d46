/*
 * Tests the screen that lists saved shortcuts. It covers grouping under one header per type, the
 * empty text and the back action, swipe-to-delete with undo, and tapping a row to re-record or
 * delete its gesture. Each check that data is gone or back reads both stores directly: database
 * rows through DatabaseHandler, and gesture entries from the "gestures" file in the app's files
 * directory.
 */
package com.mirerix.swipeshortcuts;

import android.content.ComponentName;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.ConfigureActivity;
import com.mirerix.swipeshortcuts.Activities.CreateGestureActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutsActivity;
import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortcutListTest extends AppTest {

    /**
     * Varies the package per name so that each saved shortcut has a distinct intent.
     */
    private Intent intent(String name) {
        return new Intent().setComponent(new ComponentName("com.example." + name, "com.example.Main"));
    }

    private RecyclerView openList() {
        // idle() after setup lets work posted during creation finish, so the recycler's rows are
        // attached before they are read.
        ShortcutsActivity activity = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
        idle();
        return activity.findViewById(R.id.shortcuts_recycler);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedShortcutsUnderOneHeaderPerType() {
        saveShortcut("Mail", "Applications", intent("mail"), gesture(stroke(0, 0, 200, 0)));
        saveShortcut("Call Ann", "Direct dial", intent("phone"), gesture(stroke(0, 0, 0, 200)));
        saveShortcut("Browser", "Applications", intent("web"), gesture(stroke(0, 0, 200, 200)));
        RecyclerView list = openList();

        // Two headers plus three shortcuts gives five rows. Within Applications, "Browser" comes
        // before "Mail" even though it was saved later, so rows are ordered by name.
        assertEquals(5, list.getChildCount());
        assertEquals("Applications", text(list, 0, R.id.separator));
        assertEquals("Browser", text(list, 1, R.id.appNameTextView));
        assertEquals("Mail", text(list, 2, R.id.appNameTextView));
        assertEquals("Direct dial", text(list, 3, R.id.separator));
        assertEquals("Call Ann", text(list, 4, R.id.appNameTextView));
        assertNotNull(((ImageView) list.getChildAt(4).findViewById(R.id.gestureImageView)).getDrawable());
    }

    @Test
    public void showsTheNoShortcutsTextAndBackLeavesOnlyTheMainScreen() {
        ShortcutsActivity activity = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
        TextView none = activity.findViewById(R.id.no_shortcuts_textview);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(activity.getString(R.string.no_shortcut), none.getText().toString());
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), main.getComponent().getClassName());
        // An exact equality check, so back must set exactly these three flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
    }

    /**
     * Drags horizontally through the row's vertical centre, starting at the list's horizontal
     * middle and passing 1/8, 1/4 and 1/2 of dx before reaching the full dx. For example, dx -250
     * gives x offsets 0, -31.25, -62.5, -125 and -250, a leftward swipe.
     */
    private void swipe(RecyclerView list, int position, float dx) {
        View row = list.getChildAt(position);
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        draw(list, x, y, x + dx / 8, y, x + dx / 4, y, x + dx / 2, y, x + dx, y);
        idle();
    }

    private boolean inGestureFile(String name) {
        // Loads a new library from the file each time, so the result reflects what was written to
        // disk.
        GestureLibrary file = GestureLibraries.fromFile(new File(app.getFilesDir(), "gestures"));
        file.load();
        return file.getGestureEntries().contains(name);
    }

    private int rows() {
        return new DatabaseHandler(app).getAllShortcuts().size();
    }

    @Test
    public void swipingEitherWayRemovesFromBothStoresAndUndoPutsBack() {
        // The record's intent string is the name its gesture is stored under in the file.
        String mail = saveShortcut("Mail", "Applications", intent("mail"), gesture(stroke(0, 0, 200, 0))).intent;
        String call = saveShortcut("Call Ann", "Direct dial", intent("phone"), gesture(stroke(0, 0, 0, 200))).intent;
        RecyclerView list = openList();
        View root = ((android.app.Activity) list.getContext()).findViewById(R.id.shortcuts_coordinator);

        // Row 1 is Mail, under the Applications header. After it goes, the adapter holds 2 items,
        // so the now-empty Applications header is removed too and Call Ann moves up to row 1.
        swipe(list, 1, -250);
        assertEquals(1, rows());
        assertTrue(!inGestureFile(mail) && inGestureFile(call));
        assertEquals(2, list.getAdapter().getItemCount());
        // A rightward swipe deletes as well.
        swipe(list, 1, 250);
        assertEquals(0, rows());
        assertTrue(!inGestureFile(call));

        // Undo restores only the last deletion, Call Ann: one database row, its gesture back in
        // the file, and header plus row in the list. Mail stays deleted.
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(1, rows());
        assertTrue(inGestureFile(call));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAShortcutEditsItsGestureOrDeletesIt() {
        String mail = saveShortcut("Mail", "Applications", intent("mail"), gesture(stroke(0, 0, 200, 0))).intent;
        RecyclerView list = openList();
        // Row 1 is Mail, since row 0 is its header.
        list.getChildAt(1).performClick();
        Intent edit = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CreateGestureActivity.class.getName(), edit.getComponent().getClassName());

        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class, edit).setup().get();
        assertEquals("Mail", ((TextView) create.findViewById(R.id.appNameTextView)).getText().toString());
        assertNotNull(((ImageView) create.findViewById(R.id.animation_gesture)).getDrawable());
        // The saved stroke ran flat along y = 0. A diagonal to (200, 200) is drawn, and after
        // saving there is still one gesture whose bounding box bottom is 200, which shows the new
        // gesture replaced the old one rather than being added beside it.
        draw(create.findViewById(R.id.create_gesture_overlay), 10, 10, 100, 100, 200, 200);
        create.findViewById(R.id.create_gesture_save).performClick();
        assertEquals(1, rows());
        assertEquals(1, GestureLibraryHelper.getStore(app).getGestures(mail).size());
        assertEquals(200f, GestureLibraryHelper.getGesture(mail).getBoundingBox().bottom, 0);

        // The same edit intent, opened again, now offers a delete action.
        create = Robolectric.buildActivity(CreateGestureActivity.class, edit).setup().get();
        TextView delete = create.findViewById(R.id.action_delete);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        assertTrue(create.isFinishing());
        assertEquals(0, rows());
        assertTrue(!inGestureFile(mail));
    }
}
