/*
 * Keeps the app's settings in one private preferences file. Each getter falls back to a default
 * when nothing is stored: false for the intro flag, the resource colours for primary and accent,
 * and the circle for the shape. Each setter writes one key with apply, which updates the in-memory
 * values at once and writes to disk in the background. A get right after a save in the same
 * process therefore sees the new value.
 */
package com.mirerix.swipeshortcuts.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;

import com.mirerix.swipeshortcuts.R;

/**
 * The app's settings: whether the intro was shown, the customized colours and the icon shape.
 */
public class SharedPrefHelper {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_INTRO_SHOWN = "intro_shown";
    private static final String KEY_COLOR_PRIMARY = "color_primary";
    private static final String KEY_COLOR_ACCENT = "color_accent";
    private static final String KEY_ICON_SHAPE = "icon_shape";

    /**
     * Kept so the default colours can be resolved from resources on each read.
     */
    private Context context;
    private SharedPreferences preferences;

    public SharedPrefHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIntroShown() {
        return preferences.getBoolean(KEY_INTRO_SHOWN, false);
    }

    public void setIntroShown(boolean shown) {
        preferences.edit().putBoolean(KEY_INTRO_SHOWN, shown).apply();
    }

    public int getColorPrimary() {
        return preferences.getInt(KEY_COLOR_PRIMARY, ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void saveColorPrimary(int color) {
        preferences.edit().putInt(KEY_COLOR_PRIMARY, color).apply();
    }

    public int getColorAccent() {
        return preferences.getInt(KEY_COLOR_ACCENT, ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void saveColorAccent(int color) {
        preferences.edit().putInt(KEY_COLOR_ACCENT, color).apply();
    }

    /**
     * 1001 circle, 1002 rounded square, 1003 square; a circle until one is saved.
     */
    public int getIconShape() {
        return preferences.getInt(KEY_ICON_SHAPE, 1001);
    }

    /**
     * Stores the int as given, and getIconShape returns it unchanged.
     */
    public void saveIconShape(int shape) {
        preferences.edit().putInt(KEY_ICON_SHAPE, shape).apply();
    }
}
