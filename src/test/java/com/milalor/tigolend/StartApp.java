/*
 * Prints the backend's URL, then builds the splash activity and saves a PNG of its decor view. The
 * main looper is then run until the splash starts its next activity, and that activity is built
 * from the same intent and saved as well. Rendering relies on native graphics mode, so draw
 * produces real pixels.
 */
package com.milalor.tigolend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.ui.activity.account.SignInTest;
import com.milalor.tigolend.ui.activity.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend stand-in on 127.0.0.1 as the base URL, then the
 * launcher activity under Robolectric, the app's host; a PNG of each screen in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + TestBackend.get().url());
        // Set before the splash is built, so it is already in effect when the splash runs.
        SignInTest.cellular(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is paused under Robolectric, so posted and delayed splash work only runs
        // when the test advances it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        snap(splash, "1-splash");
        // The splash's requests run on background threads: the main looper runs until it moves on.
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            // Up to 500 rounds of a 10 ms sleep plus one second of looper time. If the splash
            // never starts anything, next stays null and the following getComponent throws.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Loads the class named by the intent and builds it from that intent, so its extras reach
        // the screen; asSubclass throws if the class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snap(screen, "2-" + screen.getClass().getSimpleName());
    }

    private static void snap(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, and createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The directory is relative to the working directory; the result of mkdirs is ignored, so
        // an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + file);
    }
}
