/*
 * Tests the customization screen. Picking a primary or accent colour from its dialog grid saves
 * it, recolours the preview and closes the dialog. Picking an icon shape saves it and raises that
 * shape. A freshly opened screen shows the saved values.
 */
package com.mirerix.swipeshortcuts;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.mirerix.swipeshortcuts.Activities.CustomizationActivity;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CustomizationTest extends AppTest {

    private Activity open() {
        return Robolectric.buildActivity(CustomizationActivity.class).setup().get();
    }

    /**
     * Clicks a setting row and idles so the dialog fragment is shown. It then finds the fragment
     * by tag and returns the colour grid, which is the first child of the dialog's custom frame.
     */
    private GridLayout picker(Activity activity, int row, String tag) {
        activity.findViewById(row).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return (GridLayout) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * Counts the snackbar layouts attached directly to the root view, after posted work has run.
     */
    private int snackbars(Activity activity) {
        idle();
        ViewGroup root = activity.findViewById(R.id.root);
        int snackbars = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Snackbar.SnackbarLayout) snackbars++;
        }
        return snackbars;
    }

    private int colour(int id) {
        return ContextCompat.getColor(app, id);
    }

    @Test
    public void pickedColoursAndShapeAreSavedShownAndReadBack() {
        SharedPrefHelper prefs = new SharedPrefHelper(app);
        Activity activity = open();
        GridLayout primary = picker(activity, R.id.customize_primary, "primary");
        // 19 swatches, laid out 4 per row.
        assertEquals(19, primary.getChildCount());
        assertEquals(4, primary.getColumnCount());
        // Before any pick, the swatch at index 4 is the one marked selected.
        assertTrue(primary.getChildAt(4).isSelected());
        // Index 0 is red. The pick closes the dialog, is saved, colours the preview toolbar and
        // shows one snackbar.
        primary.getChildAt(0).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("primary"));
        assertEquals(colour(R.color.red), prefs.getColorPrimary());
        assertEquals(colour(R.color.red),
                ((ColorDrawable) activity.findViewById(R.id.widget_preview_toolbar).getBackground()).getColor());
        assertEquals(1, snackbars(activity));
        // Taps the snackbar's action, after which the reopened screen below still shows red.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();

        // Index 9 of the accent grid is green, which is applied as the preview button's background
        // tint.
        picker(activity, R.id.customize_accent, "accent").getChildAt(9).performClick();
        assertEquals(colour(R.color.green), prefs.getColorAccent());
        assertEquals(colour(R.color.green),
                activity.findViewById(R.id.widget_preview_FAB).getBackgroundTintList().getDefaultColor());

        activity.findViewById(R.id.logo_view_2).performClick();
        assertEquals(1002, prefs.getIconShape());
        assertTrue(activity.findViewById(R.id.logo_view_2).getElevation() > 0);
        // No snackbar is left after the shape pick.
        assertEquals(0, snackbars(activity));

        Activity reopened = open();
        assertEquals(colour(R.color.red),
                ((ColorDrawable) reopened.findViewById(R.id.widget_preview_toolbar).getBackground()).getColor());
        // The saved accent is marked selected when its grid is opened again.
        assertTrue(picker(reopened, R.id.customize_accent, "accent").getChildAt(9).isSelected());
    }
}
