package com.mirerix.swipeshortcuts.Helpers;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import java.io.File;
import java.util.List;

/**
 * The app's one gesture library, each gesture named by its shortcut's launch intent URI. Every
 * change is written to the file at once, since the pad reloads it.
 */
public class GestureLibraryHelper {

    private static final String GESTURES_FILE = "gestures";
    private static GestureLibrary store;

    /**
     * Opens and loads the library file on the first call; later calls return the same library.
     */
    public static GestureLibrary getStore(Context context) {
        if (store == null) {
            store = GestureLibraries.fromFile(new File(context.getFilesDir(), GESTURES_FILE));
            store.load();
        }
        return store;
    }

    /**
     * The first gesture stored under this name, or null.
     */
    public static Gesture getGesture(String name) {
        List<Gesture> gestures = store.getGestures(name);
        return gestures == null || gestures.isEmpty() ? null : gestures.get(0);
    }

    public static void addGesture(String name, Gesture gesture) {
        store.addGesture(name, gesture);
        save();
    }

    public static void removeEntry(String name) {
        store.removeEntry(name);
        save();
    }

    public static void save() {
        store.save();
    }
}
