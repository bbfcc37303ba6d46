package com.mirerix.swipeshortcuts;

import android.app.Application;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh gesture library for each test (the app keeps one per process),
 * gestures made of points, touches drawn on a view, and a shortcut saved the way the create
 * screen saves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field store = GestureLibraryHelper.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * One stroke through the points x0, y0, x1, y1, ...
     */
    protected static GestureStroke stroke(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 10L));
        }
        return new GestureStroke(points);
    }

    protected static Gesture gesture(GestureStroke... strokes) {
        Gesture gesture = new Gesture();
        for (GestureStroke stroke : strokes) {
            gesture.addStroke(stroke);
        }
        return gesture;
    }

    /**
     * Touches down at the first point, moves through the others and lifts at the last.
     */
    protected static void draw(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + last * 10L + 10, MotionEvent.ACTION_UP,
                xy[last], xy[last + 1], 0));
    }

    /**
     * Stores the gesture and the shortcut row under the intent's URI, as the create screen does.
     */
    protected Shortcut saveShortcut(String name, String type, Intent intent, Gesture gesture) {
        Shortcut shortcut = new Shortcut(intent.toUri(0), name, type, null);
        GestureLibraryHelper.getStore(app);
        GestureLibraryHelper.addGesture(shortcut.intent, gesture);
        new DatabaseHandler(app).addShortcut(shortcut);
        return shortcut;
    }
}
