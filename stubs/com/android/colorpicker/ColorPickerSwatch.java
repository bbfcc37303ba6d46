/*
 * Replacement for the colour picker library, which no registry serves: only what this app calls.
 */
package com.android.colorpicker;

public class ColorPickerSwatch {

    /**
     * Told the colour of the swatch that was tapped.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
