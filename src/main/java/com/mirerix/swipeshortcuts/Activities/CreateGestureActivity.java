/*
 * Lets the user draw a gesture for one shortcut and saves it. The shortcut arrives as intent
 * extras: a name, an inner launch intent, a type, and an icon given either as a bitmap or as an
 * icon resource. Saving keys both the gesture library entry and the database row by the inner
 * intent's URI string, replacing any earlier pair with that key. GestureHintListener rejects
 * gestures that are too short, enables save for accepted ones and queues a delayed hint. When
 * changing an existing gesture, the stored gesture is shown as an image during the enter
 * transition, then moved onto the overlay, and a delete action is offered.
 */
package com.mirerix.swipeshortcuts.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerix.swipeshortcuts.Adapters.TransitionListenerAdapter;
import com.mirerix.swipeshortcuts.Helpers.BitmapHelper;
import com.mirerix.swipeshortcuts.Helpers.DatabaseHandler;
import com.mirerix.swipeshortcuts.Helpers.GestureLibraryHelper;
import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;
import com.mirerix.swipeshortcuts.R;

import java.io.ByteArrayOutputStream;

public class CreateGestureActivity extends AppCompatActivity {

    Activity activity;
    GestureOverlayView gestureOverlay;
    /**
     * Read from the "changeExisting" extra; when true, the stored gesture is loaded and the delete
     * menu item is shown.
     */
    boolean changingExisting = false;
    Toast hintToast;
    GestureHintListener hintListener;
    /**
     * Set only by loadExistingGesture, so it is non-null only when changing an existing shortcut,
     * the same case in which the delete action exists.
     */
    String intentUri;
    /**
     * Intent extras kept for loadIcon, which reads this field and so must run after it is assigned
     * in onCreate.
     */
    Bundle extras;
    /**
     * The last drawn gesture that passed the length check, or null; while it is null, save stores
     * nothing.
     */
    private Gesture gesture;
    private Button saveButton, discardButton;
    private long gestureEndTime;

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Save stores only when an accepted gesture exists; either way it then clears hints
            // and opens ShortcutsActivity.
            if (view == saveButton) {

                //Save the gesture if one was drawn
                if (gesture != null) {
                    Intent intent = getIntent();
                    // Called before the other GestureLibraryHelper calls; its return value is not
                    // used.
                    GestureLibraryHelper.getStore(activity);
                    Shortcut shortcut;

                    // A local that shadows the extras field; both come from this activity's
                    // intent.
                    Bundle extras = intent.getExtras();

                    Intent innerIntent = (Intent) extras.get(Intent.EXTRA_SHORTCUT_INTENT);
                    // The URI form of the launch intent identifies the shortcut; the same app
                    // yields the same key, so saving again replaces the old entry rather than
                    // adding one.
                    String key = innerIntent.toUri(0);

                    // If the object already exists, delete it first
                    GestureLibraryHelper.removeEntry(key);
                    GestureLibraryHelper.addGesture(key, gesture);
                    GestureLibraryHelper.save();

                    String name = extras.get(Intent.EXTRA_SHORTCUT_NAME).toString();

                    String type = extras.get("extra_type").toString();
                    // Saved without an icon unless one of the branches below finds it.
                    shortcut = new Shortcut(key, name, type, null);

                    //If there is an icon bitmap, use this
                    if (extras.get(Intent.EXTRA_SHORTCUT_ICON) != null) {
                        Bitmap bitmap = (Bitmap) extras.get(Intent.EXTRA_SHORTCUT_ICON);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect; the
                        // resulting bytes are what the Shortcut stores.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] icon = stream.toByteArray();

                        shortcut = new Shortcut(key, name, type, icon);

                    } else {

                        //Try to get the shortcut icon resource. Some apps use this to create the icon.
                        Parcelable p = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

                        if (p != null && p instanceof Intent.ShortcutIconResource) {
                            // Any failure while resolving the resource, such as an unknown package
                            // or identifier, is caught, and the shortcut keeps the null icon set
                            // above.
                            try {
                                Intent.ShortcutIconResource res = (Intent.ShortcutIconResource) p;
                                Resources resources = getPackageManager().getResourcesForApplication(res.packageName);
                                final int id = resources.getIdentifier(res.resourceName, null, null);
                                Drawable icon = resources.getDrawable(id);
                                final Bitmap bitmap = BitmapHelper.convertToBitmap(icon, activity);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] imageInByte = stream.toByteArray();

                                shortcut = new Shortcut(key, name, type, imageInByte);
                            } catch (Exception x) {
                            }
                        }
                    }

                    DatabaseHandler db = new DatabaseHandler(activity);

                    //If the gesture was added as a shortcut before, first delete it from the database before adding it.
                    db.deleteShortcut(key);
                    db.addShortcut(shortcut);
                }

                // Cancelled, and a queued hint removed, so no hint stays over the next screen.
                if (hintToast != null) hintToast.cancel();
                hintListener.handler.removeCallbacks(hintListener.hintRunnable);

                // Opens the shortcuts list whether or not anything was saved; this activity is not
                // finished here.
                Intent intent = new Intent(activity, ShortcutsActivity.class);
                startActivity(intent);

            } else if (view == discardButton) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);

        Toolbar toolbar = (Toolbar) findViewById(R.id.create_gesture_toolbar);
        toolbar.setTitle(getString(R.string.create_gesture));

        setSupportActionBar(toolbar);

        activity = this;

        gestureOverlay = (GestureOverlayView) findViewById(R.id.create_gesture_overlay);
        hintListener = new GestureHintListener();
        gestureOverlay.addOnGestureListener(hintListener);
        // Strokes are 25 dp wide, converted to pixels so they look the same across screen
        // densities.
        gestureOverlay.setGestureStrokeWidth(BitmapHelper.convertDpToPixel(25, activity));
        // Multiple-stroke mode lets one gesture hold several strokes, and getGesture returns all
        // of them together.
        gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gestureOverlay.setGestureStrokeAngleThreshold(90f);

        saveButton = (Button) findViewById(R.id.create_gesture_save);
        discardButton = (Button) findViewById(R.id.create_gesture_discard);

        saveButton.setOnClickListener(buttonClickListener);
        discardButton.setOnClickListener(buttonClickListener);

        TextView textView = (TextView) findViewById(R.id.appNameTextView);
        ImageView imageView = (ImageView) findViewById(R.id.iconImageView);

        extras = getIntent().getExtras();
        //Load app name and icon and display them in the cardview
        textView.setText(extras.getString(Intent.EXTRA_SHORTCUT_NAME));
        loadIcon(imageView);

        // Checked after the name and icon are shown; loading the existing gesture reads the same
        // extras.
        changingExisting = extras.getBoolean("changeExisting");

        if (changingExisting) loadExistingGesture();

    }

    private void loadExistingGesture() {
        Bundle extras = getIntent().getExtras();
        Intent innerIntent = (Intent) extras.get(Intent.EXTRA_SHORTCUT_INTENT);

        // Built the same way as the key on save, so the stored gesture for this shortcut is found.
        intentUri = innerIntent.toUri(0);

        // Renders the stored gesture as an image at the overlay's 25 dp stroke width, so it
        // matches what the overlay will later draw.
        Bitmap bitmap = BitmapHelper.toBitmapFullSize(GestureLibraryHelper.getGesture(intentUri),
                BitmapHelper.convertDpToPixel(25,activity));

        final ImageView imageView = (ImageView) findViewById(R.id.animation_gesture);
        imageView.setImageBitmap(bitmap);

        // The overlay gets the gesture only after the shared-element enter animation ends; until
        // then, the static image is what is visible.
        getWindow().getSharedElementEnterTransition().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);

                gestureOverlay.setGesture(GestureLibraryHelper.getGesture(intentUri));

                // Hiding is posted to run on a later pass of the UI queue, after setGesture has
                // been called.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Cancels any earlier hint before showing the short "start new gesture" hint.
        if (hintToast != null) hintToast.cancel();
        hintToast = Toast.makeText(getBaseContext(), R.string.start_new_gesture, Toast.LENGTH_SHORT);
        hintToast.show();
    }

    private void loadIcon(ImageView imageView) {
        Bitmap bitmap = null;

        //This means there is an icon Bitmap
        if (extras.get(Intent.EXTRA_SHORTCUT_ICON) != null) {
            // A bitmap extra takes precedence over an icon resource, the same order the save path
            // uses.
            bitmap = (Bitmap) extras.get(Intent.EXTRA_SHORTCUT_ICON);

        } else {

            //Try to get the shortcut icon resource. Some apps use this to create the icon.
            Parcelable p = getIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

            if (p != null && p instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource res = (Intent.ShortcutIconResource) p;
                    Resources resources = getPackageManager().
                            getResourcesForApplication(res.packageName);
                    final int id = resources.getIdentifier(res.resourceName, null, null);
                    Drawable icon = resources.getDrawable(id);
                    bitmap = BitmapHelper.convertToBitmap(icon, activity);
                } catch (Exception ignored) {
                }
            }
        }

        //If no icon was found, this will keep it empty.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when changing an existing shortcut, which is also the only
        // case where intentUri is set.
        if (getIntent().getExtras().getBoolean("changeExisting")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.create_gesture_menu, menu);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_delete:
                // Removes the gesture and its database row by the same key, then closes with
                // finish, which skips the back animation in onBackPressed.
                GestureLibraryHelper.removeEntry(intentUri);
                DatabaseHandler db = new DatabaseHandler(this);
                db.deleteShortcut(intentUri);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        //Set image visible again and gesture overlay invisible again to show a nice animation
        ImageView imageView = (ImageView) findViewById(R.id.animation_gesture);
        imageView.setVisibility(View.VISIBLE);
        gestureOverlay.setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gesture != null) {
            // Only an accepted gesture is kept, since rejected ones are set to null.
            outState.putParcelable("gesture", gesture);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable returns null when nothing was saved under the key, which leaves gesture
        // null.
        gesture = savedInstanceState.getParcelable("gesture");
        if (gesture != null) {
            // Posted to run later on the overlay's message queue instead of during the restore
            // call itself.
            gestureOverlay.post(new Runnable() {

                @Override
                public void run() {
                    gestureOverlay.setGesture(gesture);
                }
            });

            // A restored gesture has already passed the length check, so saving is allowed at
            // once.
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Hides any visible hint when the screen is left.
        if (hintToast != null) hintToast.cancel();
        super.onPause();
    }

    /**
     * Reacts to drawing on the overlay: it cancels hints while a stroke is drawn and judges each
     * finished gesture.
     */
    private class GestureHintListener implements GestureOverlayView.OnGestureListener {

        /**
         * Created during onCreate, so it uses the main thread's looper and the hint runnable runs
         * on the UI thread.
         */
        Handler handler = new Handler();
        /**
         * Shows the long "start new gesture" hint; it is queued after an accepted gesture and
         * removed when a new stroke starts or save is pressed.
         */
        Runnable hintRunnable = new Runnable() {
            @Override
            public void run() {
                hintToast = Toast.makeText(getBaseContext(), R.string.start_new_gesture, Toast.LENGTH_LONG);
                hintToast.show();
            }
        };

        @Override
        public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            // Prevent a hint Toast from being shown
            if (hintToast != null) {
                hintToast.cancel();
            }

            // Remove queued hint runnable callback
            handler.removeCallbacks(hintRunnable);

            // Save stays off while drawing; onGestureEnded turns it back on only if the result is
            // long enough.
            saveButton.setEnabled(false);
        }

        @Override
        public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {

        }

        @Override
        public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
            // Cancel any current visible hint Toast
            if (hintToast != null) {
                hintToast.cancel();
            }

            gesture = gestureOverlayView.getGesture();

            // getLength is the total length of all strokes in the gesture, in the overlay's pixel
            // coordinates.
            float length = gesture.getLength();

            // For example, a 100-pixel swipe is cleared and save stays disabled, while a 150-pixel
            // swipe enables save.
            if (length < 120) {
                // The false argument clears the gesture without the fade-out animation.
                gestureOverlayView.clear(false);
                // Dropped so that a rotation does not save and restore the rejected gesture.
                gesture = null;
                saveButton.setEnabled(false);
                hintToast = Toast.makeText(activity, getString(R.string.gesture_too_short), Toast.LENGTH_LONG);
                hintToast.show();
            } else {

                // The queued hint appears 350 ms after an accepted gesture, unless another stroke
                // starts first and removes it.
                saveButton.setEnabled(true);
                gestureEndTime = System.currentTimeMillis();

                // Add a delayed hint Toast to the queue

                handler.postDelayed(hintRunnable, 350);
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {

        }

    }
}
