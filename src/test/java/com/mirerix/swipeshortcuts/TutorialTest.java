/*
 * Tests the intro screen: finishing it with Done, the answer to the CALL_PHONE request, how many
 * slides it has, its reply to a launcher asking for a shortcut, and the generated icon. Native
 * graphics mode gives the icon bitmap real pixels to check. tutorial(finish) passes a FINISH
 * extra. The tests show that true ends the intro without opening the list, while false opens
 * ShortcutsActivity once the intro is done.
 */
package com.mirerix.swipeshortcuts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mirerix.swipeshortcuts.Activities.ShortcutsActivity;
import com.mirerix.swipeshortcuts.Activities.TutorialActivity;
import com.mirerix.swipeshortcuts.Activities.WidgetActivity;
import com.mirerix.swipeshortcuts.Helpers.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest extends AppTest {

    private TutorialActivity tutorial(boolean finish) {
        return Robolectric.buildActivity(TutorialActivity.class,
                new Intent(app, TutorialActivity.class).putExtra("FINISH", finish)).setup().get();
    }

    /**
     * Exactly one broadcast, the launcher's install-shortcut action, must have been sent; it is
     * returned so its extras can be checked.
     */
    private Intent installRequest() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        return sent.get(0);
    }

    @Test
    public void doneInstallsTheShortcutRecordsTheIntroAndCloses() {
        TutorialActivity activity = tutorial(true);
        // Moves to the last slide so the Done button is shown.
        activity.getPager().setCurrentItem(activity.getSlides().size() - 1);
        idle();
        activity.findViewById(R.id.done).performClick();

        Intent install = installRequest();
        assertEquals("Swipe Shortcuts", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent pad = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WidgetActivity.class.getName(), pad.getComponent().getClassName());
        assertTrue(new SharedPrefHelper(app).getIntroShown());
        assertTrue(activity.isFinishing());
        // After Done, the only activity started is Robolectric's permission request intent; the
        // next null shows no list screen follows when FINISH is true.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theAnswerToTheCallRequestFinishesTheIntroAndOpensTheListWithoutFinish() {
        TutorialActivity activity = tutorial(false);
        // Reaching slide index 3 triggers the CALL_PHONE request.
        activity.getPager().setCurrentItem(3);
        idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // An empty results array under request code 1001 is ignored, and the intro is not recorded
        // as shown.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CALL_PHONE}, new int[0]);
        assertFalse(new SharedPrefHelper(app).getIntroShown());
        // A denial still completes the intro: the install broadcast is sent, the flag is saved,
        // the list opens and the activity finishes.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        installRequest();
        assertTrue(new SharedPrefHelper(app).getIntroShown());
        assertEquals(ShortcutsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCallSlideShowsOnlyWhileCallPhoneIsNotGranted() {
        // Four slides while CALL_PHONE is not granted, three once it is.
        assertEquals(4, tutorial(true).getSlides().size());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(3, tutorial(true).getSlides().size());
    }

    @Test
    public void aLauncherAskingForAShortcutGetsTheShortcutIntent() {
        // The manifest routes ACTION_CREATE_SHORTCUT aimed at this package to TutorialActivity.
        // Started that way, it replies RESULT_OK with a shortcut whose intent opens
        // WidgetActivity.
        Intent ask = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app.getPackageName());
        assertEquals(TutorialActivity.class.getName(),
                app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, ask).setup().get();
        assertEquals(TutorialActivity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Swipe Shortcuts", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(WidgetActivity.class.getName(),
                ((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
    }

    @Test
    public void theIconTakesTheSavedShapeAndColour() {
        // Shape 1003 fills the corner pixel (1,1) with the saved colour and leaves the centre
        // white. Shape 1001 leaves that corner transparent, but is red at one fifth of the height
        // down the centre column.
        SharedPrefHelper prefs = new SharedPrefHelper(app);
        prefs.saveColorPrimary(Color.RED);
        prefs.saveIconShape(1003);
        // Even when started with FINISH rather than by a launcher, the activity sets a result
        // carrying the icon, which is what is read here.
        Bitmap square = shadowOf(tutorial(true)).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(Color.RED, square.getPixel(1, 1));
        assertEquals(Color.WHITE, square.getPixel(square.getWidth() / 2, square.getHeight() / 2));

        prefs.saveIconShape(1001);
        Bitmap circle = shadowOf(tutorial(true)).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(Color.TRANSPARENT, circle.getPixel(1, 1));
        assertEquals(Color.RED, circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 5));
    }
}
