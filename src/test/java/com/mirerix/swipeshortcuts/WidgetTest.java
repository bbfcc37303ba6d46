/*
 * Tests the gesture pad. A drawn gesture close to a saved one launches that shortcut and closes
 * the pad, while a different stroke count or shape launches nothing. With no gestures saved, the
 * drawing overlay is hidden and a prompt is shown. The toolbar and button take the saved colours,
 * and the button and menu lead to the picker and the main screen. Gestures are stored through
 * saveShortcut and drawn onto the overlay with draw, followed by idle so recognition results are
 * delivered.
 */
package com.mirerix.swipeshortcuts;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Activities.ConfigureActivity;
import com.mirerix.swipeshortcuts.Activities.ShortcutPickerActivity;
import com.mirerix.swipeshortcuts.Activities.WidgetActivity;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

    private final Intent mail = new Intent().setComponent(new ComponentName("com.example.mail", "com.example.mail.Main"));

    private WidgetActivity pad() {
        return Robolectric.buildActivity(WidgetActivity.class).setup().get();
    }

    /**
     * xy is a flat list of x, y pairs.
     */
    private void drawOnPad(WidgetActivity pad, float... xy) {
        draw(pad.findViewById(R.id.widget_overlay), xy);
        idle();
    }

    @Test
    public void aMatchingGestureLaunchesItsShortcutAndClosesThePad() {
        saveShortcut("Mail", "Applications", mail, gesture(stroke(10, 10, 110, 110, 210, 10)));
        WidgetActivity pad = pad();
        // Follows the saved V through (10,10), (110,110) and (210,10), with midpoints off the
        // straight legs by 4: (60,64) against (60,60), and (160,56) against (160,60).
        drawOnPad(pad, 10, 10, 60, 64, 110, 110, 160, 56, 210, 14);
        Intent launched = shadowOf(pad).getNextStartedActivity();
        assertEquals(mail.getComponent(), launched.getComponent());
        // The launched intent has FLAG_ACTIVITY_NEW_TASK added.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(pad.isFinishing());
    }

    @Test
    public void recognitionNeedsAScoreOver3AndTheSameStrokeCount() {
        // The saved gesture has two strokes, so drawing only its first stroke must not launch it.
        saveShortcut("Mail", "Applications", mail,
                gesture(stroke(10, 10, 110, 110, 210, 10), stroke(10, 300, 210, 300)));
        WidgetActivity pad = pad();
        drawOnPad(pad, 10, 10, 60, 64, 110, 110, 160, 56, 210, 14);
        assertNull(shadowOf(pad).getNextStartedActivity());
        // Saves an L from (10,10) down to (10,200) and right to (210,200). The inverted V drawn
        // next has the same stroke count but a different shape, so nothing launches and the pad
        // stays open.
        saveShortcut("Dial", "Other", new Intent(Intent.ACTION_DIAL), gesture(stroke(10, 10, 10, 200, 210, 200)));
        drawOnPad(pad, 10, 200, 60, 104, 110, 10, 160, 96, 210, 190);
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertFalse(pad.isFinishing());
    }

    @Test
    public void withNoGesturesThePadAsksForAShortcut() {
        WidgetActivity pad = pad();
        // No gestures are saved, so the drawing overlay is hidden.
        assertEquals(View.GONE, pad.findViewById(R.id.widget_overlay).getVisibility());
        TextView prompt = pad.findViewById(R.id.widget_no_shortcuts_textview);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(pad.getString(R.string.create_shortcut), prompt.getText().toString());
    }

    @Test
    public void buttonMenuAndColoursFollowTheApp() {
        SharedPrefHelper prefs = new SharedPrefHelper(app);
        prefs.saveColorPrimary(Color.RED);
        prefs.saveColorAccent(Color.GREEN);
        WidgetActivity pad = pad();
        // The toolbar background takes the saved primary colour, and the button tint takes the
        // accent colour.
        assertEquals(Color.RED, ((ColorDrawable) pad.findViewById(R.id.widget_toolbar).getBackground()).getColor());
        assertEquals(Color.GREEN, pad.findViewById(R.id.widget_FAB).getBackgroundTintList().getDefaultColor());

        pad.findViewById(R.id.widget_FAB).performClick();
        Intent picker = shadowOf(pad).getNextStartedActivity();
        assertEquals(ShortcutPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Exactly these two flags, so the picker starts in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, picker.getFlags());
        shadowOf(pad).clickMenuItem(R.id.action_open_app);
        assertEquals(ConfigureActivity.class.getName(),
                shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
    }
}
