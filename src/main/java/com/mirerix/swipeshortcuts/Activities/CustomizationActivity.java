/*
 * Lets the user choose a primary color, an accent color and one of three icon shapes, saving each
 * choice through SharedPrefHelper and repainting a live widget preview straight away. onCreate
 * paints the swatches and preview from the stored colors, builds the palette, and then wires the
 * click listeners. A click on a color row opens a ColorPickerDialog whose listener saves the color
 * and repaints through applyPrimaryColor or applyAccentColor. A click on a logo view saves and
 * highlights that shape. The stored shape is applied, and the preview slides in, only after the
 * enter transition ends; the preview is hidden again on pause.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.content.res.ColorStateList;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.mirerix.swipeshortcuts.Helpers.BitmapHelper;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;
import com.mirerix.swipeshortcuts.R;

public class CustomizationActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

    private ImageView primaryColorView, accentColorView, logoView1, logoView2, logoView3;
    private LinearLayout primaryCustomizeLayout, accentCustomizeLayout;
    private View previewTotal;
    /**
     * Palette as resolved color ints, built in onCreate from resource ids; both picker dialogs
     * take it as their full choice list.
     */
    private int[] colors;
    /**
     * Shared by all five clickable views, told apart by reference identity against the stored
     * fields. Each picker opens with 4 columns, offers the whole palette and preselects the saved
     * color. Each logo view stores its fixed shape code (1001, 1002 or 1003), highlights it and
     * may show the re-add snackbar.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColorPickerDialog colorPicker = new ColorPickerDialog();
            if (v == primaryCustomizeLayout) {
                colorPicker.initialize(R.string.select_a_color,
                        colors, prefHelper.getColorPrimary(), 4, colors.length);
                colorPicker.show(getFragmentManager(), "primary");
                // The listener is attached to the same dialog object, so a later swatch tap calls
                // primaryColorListener.
                colorPicker.setOnColorSelectedListener(primaryColorListener);
            } else if (v == accentCustomizeLayout) {
                colorPicker.initialize(R.string.select_a_color, colors,
                        prefHelper.getColorAccent(), 4, colors.length);
                colorPicker.show(getFragmentManager(), "accent");
                colorPicker.setOnColorSelectedListener(accentColorListener);
            } else if (v == logoView1) {
                // The code is saved before the highlight is applied, so the stored and the shown
                // shape match even if the snackbar was already used.
                prefHelper.saveIconShape(1001);
                applyIconShape(1001);
                showReaddWidgetSnackbar();
            } else if (v == logoView2) {
                prefHelper.saveIconShape(1002);
                applyIconShape(1002);
                showReaddWidgetSnackbar();
            } else if (v == logoView3) {
                prefHelper.saveIconShape(1003);
                applyIconShape(1003);
                showReaddWidgetSnackbar();
            }
        }
    };
    private SharedPrefHelper prefHelper;
    /**
     * Starts false for each activity instance and is set after the first snackbar, so the snackbar
     * appears at most once per instance.
     */
    private boolean readdSnackbarShown;

    @Override
    protected void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        setContentView(R.layout.activity_customization);
        prefHelper = new SharedPrefHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.customization_toolbar);
        toolbar.setTitle(getString(R.string.customization));
        setSupportActionBar(toolbar);

        Toolbar previewToolbar = (Toolbar) findViewById(R.id.widget_preview_toolbar);
        previewToolbar.setTitle(getString(R.string.preview));

        primaryColorView = (ImageView) findViewById(R.id.color_view_primary);
        accentColorView = (ImageView) findViewById(R.id.color_view_accent);
        logoView1 = (ImageView) findViewById(R.id.logo_view_1);
        logoView2 = (ImageView) findViewById(R.id.logo_view_2);
        logoView3 = (ImageView) findViewById(R.id.logo_view_3);
        previewTotal = findViewById(R.id.widget_preview_total);
        // The preview is painted from stored values before the palette exists; the apply methods
        // take a color int directly and never read colors.
        applyPrimaryColor(prefHelper.getColorPrimary());
        applyAccentColor(prefHelper.getColorAccent());

        int[] primaryColors = new int[]{
                R.color.red,
                R.color.pink,
                R.color.purple,
                R.color.deep_purple,
                R.color.indigo,
                R.color.blue,
                R.color.light_blue,
                R.color.cyan,
                R.color.teal,
                R.color.green,
                R.color.light_green,
                R.color.lime,
                R.color.yellow,
                R.color.amber,
                R.color.orange,
                R.color.deep_orange,
                R.color.brown,
                R.color.grey,
                R.color.blue_grey
        };

        // Index-for-index resolution of resource ids, so colors[0] is the value of R.color.red and
        // colors[18] that of R.color.blue_grey.
        colors = new int[primaryColors.length];
        for (int i = 0; i < primaryColors.length; i++) {
            colors[i] = ContextCompat.getColor(this, primaryColors[i]);
        }

        // Runs after findViewById has set the logo fields, because setClickListeners registers on
        // those references.
        setClickListeners();
    }

    @Override
    public void onEnterAnimationComplete() {
        // The shape is applied here rather than in onCreate, so its scale animation runs after the
        // transition and can be seen.
        applyIconShape(prefHelper.getIconShape());
        Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        previewTotal.startAnimation(slide_up);
        // The animation starts while the preview is still invisible from the layout or onPause, so
        // it appears sliding up rather than flashing in place.
        previewTotal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Hiding the preview lets the next onEnterAnimationComplete slide it in again from
        // nothing.
        previewTotal.setVisibility(View.INVISIBLE);

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void applyPrimaryColor(int color) {
        primaryColorView.setColorFilter(color);
        // Logos 1 and 2 keep their background drawable and only get tinted, while logo 3 has its
        // background replaced by a flat color.
        logoView1.getBackground().setTint(color);
        logoView2.getBackground().setTint(color);
        logoView3.setBackgroundColor(color);
        findViewById(R.id.widget_preview_toolbar).setBackgroundColor(color);
    }

    /**
     * Applies the accent color to various views
     */
    private void applyAccentColor(int color) {
        accentColorView.setColorFilter(color);
        findViewById(R.id.widget_preview_FAB).setBackgroundTintList(ColorStateList.valueOf(color));
        GestureOverlayView gestureOverlayView = (GestureOverlayView) findViewById(R.id.widget_preview_overlay);
        // The accent color and a 25 dp stroke width (converted to pixels) make gestures drawn on
        // the preview appear in that color.
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureOverlayView.setUncertainGestureColor(color);
        gestureOverlayView.setGestureColor(color);
        gestureOverlayView.setGestureStrokeWidth(BitmapHelper.convertDpToPixel(25, this));
    }

    /**
     * Raises the chosen logo to 6 dp elevation and animates it to 1.3× scale, resetting the other
     * two to 0 elevation and 1× scale. A code other than 1001–1003 matches no case and leaves all
     * three untouched.
     */
    private void applyIconShape(int shape) {
        switch (shape) {
            case 1001:
                logoView1.setElevation(BitmapHelper.convertDpToPixel(6, this));
                logoView1.animate().scaleX(1.3f).scaleY(1.3f);
                logoView2.setElevation(0);
                logoView2.animate().scaleX(1f).scaleY(1f);
                logoView3.setElevation(0);
                logoView3.animate().scaleX(1f).scaleY(1f);
                break;
            case 1002:
                logoView1.setElevation(0);
                logoView1.animate().scaleX(1f).scaleY(1f);
                logoView2.setElevation(BitmapHelper.convertDpToPixel(6, this));
                logoView2.animate().scaleX(1.3f).scaleY(1.3f);
                logoView3.setElevation(0);
                logoView3.animate().scaleX(1f).scaleY(1f);
                break;
            case 1003:
                logoView1.setElevation(0);
                logoView1.animate().scaleX(1f).scaleY(1f);
                logoView2.setElevation(0);
                logoView2.animate().scaleX(1f).scaleY(1f);
                logoView3.setElevation(BitmapHelper.convertDpToPixel(6, this));
                logoView3.animate().scaleX(1.3f).scaleY(1.3f);
                break;
        }
    }

    private void setClickListeners() {
        primaryCustomizeLayout = (LinearLayout) findViewById(R.id.customize_primary);
        accentCustomizeLayout = (LinearLayout) findViewById(R.id.customize_accent);
        primaryCustomizeLayout.setOnClickListener(mOnClickListener);
        accentCustomizeLayout.setOnClickListener(mOnClickListener);
        logoView1.setOnClickListener(mOnClickListener);
        logoView2.setOnClickListener(mOnClickListener);
        logoView3.setOnClickListener(mOnClickListener);
    }

    private void showReaddWidgetSnackbar() {
        if (!readdSnackbarShown) {
            // LENGTH_INDEFINITE keeps the message on screen until the Dismiss action is tapped,
            // since no timeout removes it.
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.root), getString(R.string.readd_widget), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Dismiss", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
            // Set only after show, so the guard above stops every later call in this instance.
            readdSnackbarShown = true;
        }
    }

    // Listens to primary color changes
    ColorPickerSwatch.OnColorSelectedListener primaryColorListener =
            new ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Saves first, then repaints the swatch, logos and preview toolbar. This
                    // listener shows the re-add snackbar; the accent listener does not.
                    prefHelper.saveColorPrimary(color);
                    applyPrimaryColor(color);
                    showReaddWidgetSnackbar();
                }
            };

    // Listens to accent color changes
    ColorPickerSwatch.OnColorSelectedListener accentColorListener =
            new ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Saves and repaints the swatch, preview FAB and gesture overlay, with no
                    // re-add snackbar.
                    prefHelper.saveColorAccent(color);
                    applyAccentColor(color);
                }
            };

    /**
     * Empty body, so a gesture drawn on the preview overlay triggers no action.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

    }


}
