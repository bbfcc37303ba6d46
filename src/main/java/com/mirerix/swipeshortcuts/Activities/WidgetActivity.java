/*
 * Opens a screen sized to part of the display where the user draws a gesture to launch a saved
 * shortcut. Gestures come from the shared gesture store. Each gesture's name is an Intent URI,
 * which is parsed and started when a drawn gesture matches well enough. With an empty store the
 * overlay is hidden and a prompt text shows instead. The FAB opens ShortcutPickerActivity in a
 * fresh task. The screen finishes whenever it stops.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerix.swipeshortcuts.Helpers.BitmapHelper;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;
import com.mirerix.swipeshortcuts.R;

import java.util.ArrayList;

public class WidgetActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

  protected SharedPrefHelper sharedPref;
  GestureOverlayView gestureOverlay;
  Toolbar toolbar;
  FloatingActionButton fab;
  private GestureLibrary gestureLibrary;
  /**
   * Lets the anonymous click listener below refer to this activity.
   */
  Activity activity = this;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_widget);
    toolbar = (Toolbar) findViewById(R.id.widget_toolbar);
    toolbar.setTitle(getString(R.string.create_gesture));
    setSupportActionBar(toolbar);
    Configuration config = getResources().getConfiguration();
    LinearLayout layout = (LinearLayout) findViewById(R.id.widget_layout);
    // The layout takes 80% of the screen width and 85% of the height, each converted from dp to
    // pixels. A 400 dp wide screen gives the pixel equivalent of 320 dp.
    final FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(Math.round(BitmapHelper.convertDpToPixel(config.screenWidthDp, this) * .8f),
                                     Math.round(
                                         BitmapHelper.convertDpToPixel(config.screenHeightDp, this)
                                         * .85f));
    params.gravity = Gravity.CENTER_HORIZONTAL;
    layout.setLayoutParams(params);
    sharedPref = new SharedPrefHelper(this);
    gestureLibrary = GestureLibraryHelper.getStore(this);
    // The store must be loaded before setupGestureOverlay, which decides its setup by the number
    // of entries.
    gestureLibrary.load();
    setupGestureOverlay();
    fab = (FloatingActionButton) findViewById(R.id.widget_FAB);
    fab.setOnClickListener(fabClickListener);
    // Must run after setupGestureOverlay and the FAB lookup, because it uses both fields.
    applyColors();
  }

  @Override
  public void onEnterAnimationComplete() {
    // The FAB only appears once the enter transition has finished.
    fab.show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.widget_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    switch (id) {
      case R.id.action_open_app:
        startActivity(new Intent(this, ConfigureActivity.class));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Finishing on stop means that leaving the screen, for example by launching a shortcut or
    // switching apps, discards it, so the next shortcut tap builds a new instance.
    finish();
  }

  private View.OnClickListener fabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      fab.hide();
      Intent intent = new Intent(activity, ShortcutPickerActivity.class);
      // CLEAR_TASK together with NEW_TASK starts the picker in a new task and clears whatever task
      // it would otherwise join.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  };

  private void applyColors() {
    int accentColor = sharedPref.getColorAccent();
    fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    gestureOverlay.setUncertainGestureColor(accentColor);
    gestureOverlay.setGestureColor(accentColor);
    toolbar.setBackgroundColor(sharedPref.getColorPrimary());
  }

  private void setupGestureOverlay() {
    gestureOverlay = (GestureOverlayView) findViewById(R.id.widget_overlay);
    // The listener is only attached when at least one gesture is stored, so recognition never runs
    // against an empty store.
    if (gestureLibrary.getGestureEntries().size() > 0) {
      gestureOverlay.addOnGesturePerformedListener(this);
      gestureOverlay
          .setGestureStrokeWidth(BitmapHelper.convertDpToPixel(25, this));
      // Multiple strokes count as one gesture. The stroke settings apply to what the user draws on
      // the overlay.
      gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
      gestureOverlay.setGestureStrokeAngleThreshold(90.0f);
    }
    else {
      gestureOverlay.setVisibility(View.GONE);
      TextView noShortcutTv = (TextView) findViewById(R.id.widget_no_shortcuts_textview);
      noShortcutTv.setText(getString(R.string.create_shortcut));
      noShortcutTv.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    // Keeps the highest-scoring prediction above 3.0 whose first stored gesture has the same
    // stroke count as the drawn one. With predictions A at 5.2 (two strokes) and B at 4.0 (one
    // stroke), a one-stroke drawing skips A and picks B.
    ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
    double max = 0;
    String intent = "";
    for (Prediction prediction : predictions) {
      if (prediction.score > 3.0) {
        if (prediction.score > max) {
          Gesture storedGesture = gestureLibrary.getGestures(prediction.name).get(0);
          if (storedGesture.getStrokesCount() == gesture.getStrokesCount()) {
            intent = prediction.name;
            max = prediction.score;
          }
        }
      }
    }
    // If no prediction qualified, nothing is launched and the screen stays open for another try.
    if (intent != "") {
      try {
        // If the stored name does not parse as a URI, the stack trace is printed and the screen
        // stays open.
        Intent i = Intent.parseUri(intent, 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
