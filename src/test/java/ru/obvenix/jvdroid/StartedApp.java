/*
 * Builds JvActivity through Robolectric's full setup, then waits for its installer to report ready
 * before a test uses it. idleUntil is the shared wait: it runs the main looper, checks a condition
 * and sleeps, so work posted from background threads gets handled. finish ends the activity's
 * lifecycle, and screenshot draws a laid-out view into a PNG.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and waits for its first-start install.
 */
public class StartedApp {
    /**
     * Field initializers run before the constructor body, so the activity is set up before the
     * installer wait.
     */
    public final ActivityController<JvActivity> controller = Robolectric.buildActivity(JvActivity.class).setup();
    public final JvActivity activity = controller.get();

    public StartedApp() {
        AtomicBoolean ready = new AtomicBoolean();
        activity.installer.runWhenReady(() -> ready.set(true));
        idleUntil(ready::get, 120);
    }

    /**
     * Runs the main looper until the condition holds, failing after the given seconds.
     */
    public static void idleUntil(BooleanSupplier condition, int seconds) {
        // Long arithmetic: 60 seconds gives a deadline 60000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void finish() {
        controller.pause().stop().destroy();
    }

    public static File screenshot(View view, String name) throws Exception {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot.dir", "target"), name);
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        return out;
    }
}
