/*
 * Launches the app's launcher activity under Robolectric. It resolves the launch intent from the
 * package manager, loads that class by name, and runs the activity through setup(). It then draws
 * the window's decor view into a bitmap of the same size, writes it out as a PNG, and prints the
 * shown and next-started activity names. Nothing is asserted, so the test fails only if one of
 * these steps throws.
 */
package com.mirerix.swipeshortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, under Robolectric: saves target/start.png of its first screen
 * and prints which activity it showed and which one it started next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If the package declares no launcher entry, launch is null and the next line throws a
        // NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, and createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null here means the first screen started nothing during setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Shown: " + activity.getClass().getName() + ", screen saved to target/start.png");
        System.out.println("Started next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
