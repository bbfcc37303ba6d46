/*
 * Shows an intro of three slides, plus a fourth when the CALL_PHONE permission is not yet granted,
 * and keeps the progress button off until the last slide. Reaching the last slide requests
 * CALL_PHONE. Either the permission answer or the done button calls finishIntro. finishIntro
 * broadcasts a launcher install-shortcut intent, records that the intro was shown, and then
 * finishes, or first opens ShortcutsActivity. buildShortcutIntent draws the icon and packs the
 * shortcut extras. It runs in onCreate for the activity result and again in finishIntro for the
 * broadcast.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;
import com.mirerix.swipeshortcuts.R;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;

public class TutorialActivity extends AppIntro2 {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The result is set before any slide exists, so a caller that started this screen for a result
    // gets the same shortcut extras as the broadcast, only without an action.
    setResult(RESULT_OK, buildShortcutIntent());
    addSlide(AppIntro2Fragment
        .newInstance(getString(R.string.intro_create_shortcut), getString(R.string.intro_create_shortcut_description),
                     R.drawable.intro_create_shortcut, ContextCompat.getColor(this,
                                                                              R.color.colorPrimary)));
    addSlide(AppIntro2Fragment
        .newInstance(getString(R.string.intro_draw_gesture), getString(R.string.intro_draw_gesture_description),
                     R.drawable.intro_draw_gesture, ContextCompat.getColor(this,
                                                                           R.color.colorPrimary)));
    addSlide(AppIntro2Fragment
        .newInstance(getString(R.string.intro_launch_shortcut),
                     getString(R.string.intro_launch_shortcut_description),
                     R.drawable.intro_launch_shortcut, ContextCompat.getColor(this,
                                                                              R.color.colorPrimary)));
    // Because this slide is conditional, the last slide is either the launch slide or this
    // permission slide, and onPageSelected follows whichever it is.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {
      addSlide(AppIntro2Fragment
          .newInstance(getString(R.string.intro_direct_call),
                       getString(R.string.intro_direct_call_description),
                       R.drawable.circle_red, ContextCompat.getColor(this,
                                                                     R.color.colorPrimary)));
    }
    // The button starts disabled and only onPageSelected turns it on, when the last index is
    // selected.
    setProgressButtonEnabled(false);
  }

  @Override
  public void onBackPressed() {
    finish();
    super.onBackPressed();
  }

  @Override
  protected void onPageSelected(int position) {
    // The last index is size minus one, for example 3 when four slides were added. Every time that
    // slide is selected, the permission is requested again with code 1001.
    if (position == getSlides().size() - 1) {
      setProgressButtonEnabled(true);
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1001);
    }
    else {
      setProgressButtonEnabled(false);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1001: {
        // Whether the permission is granted or denied, a non-empty result ends the intro. An empty
        // array, which the platform uses for an interrupted request, leaves the user on the slide.
        if (grantResults.length > 0) {
          finishIntro();
        }
        break;
      }
    }
  }

  @Override
  public void onSkipPressed(Fragment currentFragment) {
    super.onSkipPressed(currentFragment);
  }

  @Override
  public void onDonePressed(Fragment currentFragment) {
    super.onDonePressed(currentFragment);

    finishIntro();
  }

  private void finishIntro() {
    Intent shortcutIntent = buildShortcutIntent();
    // The legacy launcher action turns the same extras used for the activity result into an
    // install request.
    shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    sendBroadcast(shortcutIntent);
    Toast.makeText(this, "Widget added to home screen", Toast.LENGTH_LONG).show();
    new SharedPrefHelper(this).setIntroShown(true);
    // A caller that passes FINISH=true only gets the shortcut installed and returns. Without it
    // the app continues to ShortcutsActivity.
    if (getIntent().getBooleanExtra("FINISH", false)) {
      finish();
    }
    else {
      startActivity(new Intent(this, ShortcutsActivity.class));
      finish();
    }
  }

  @Override
  public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    super.onSlideChanged(oldFragment, newFragment);
  }

  /**
   * Picks a background by the stored shape code, tints it and draws it at the platform icon size.
   * It then overlays a half-size glyph at a quarter offset, which centres it: a 48 px icon gets a
   * 24 px glyph at (12, 12).
   */
  private Intent buildShortcutIntent() {
    SharedPrefHelper pref = new SharedPrefHelper(this);
    Drawable drawable;
    switch (pref.getIconShape()) {
      case 1001:
        drawable = ContextCompat.getDrawable(this, R.drawable.circle_white);
        drawable.setColorFilter(pref.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        break;
      case 1002:
        drawable = ContextCompat.getDrawable(this, R.drawable.rounded_square);
        drawable.setColorFilter(pref.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        break;
      case 1003:
        drawable = ContextCompat.getDrawable(this, R.drawable.square);
        drawable.setColorFilter(pref.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        break;
      // An unknown shape code falls back to the white circle, tinted with the resource primary
      // colour instead of the stored one.
      default:
        drawable = ContextCompat.getDrawable(this, R.drawable.circle_white);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary),
                                PorterDuff.Mode.SRC_ATOP);
        break;
    }
    int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
    Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(iconBitmap);
    drawable.setBounds(0, 0, iconSize, iconSize);
    drawable.draw(canvas);
    Drawable addIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_shortcut_white);
    Bitmap addBitmap = Bitmap.createBitmap(iconSize / 2, iconSize / 2, Bitmap.Config.ARGB_8888);
    Canvas addCanvas = new Canvas(addBitmap);
    addIconDrawable.setBounds(0, 0, iconSize / 2, iconSize / 2);
    addIconDrawable.draw(addCanvas);
    Bitmap combinedBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
    Canvas combinedCanvas = new Canvas(combinedBitmap);
    combinedCanvas.drawBitmap(iconBitmap, new Matrix(), null);
    combinedCanvas.drawBitmap(addBitmap, iconSize / 4, iconSize / 4, new Paint());
    Intent shortcutIntent = new Intent();
    // Tapping the installed shortcut opens WidgetActivity.
    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, WidgetActivity.class));
    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, combinedBitmap);
    return shortcutIntent;
  }
}
