/*
 * Shared helpers for the screen tests: launching an activity with one string extra, writing a test
 * PNG, advancing the main looper clock, draining the background executor, and checking that the
 * share screen was started. Subclasses inherit the Robolectric runner and the native graphics
 * mode.
 */
package maa.waves_effect.waves_filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import text.Strings;

/** Native graphics: the legacy mode decodes even a missing file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {
    static <T extends Activity> ActivityController<T> start(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        // setup takes the activity through create, start, resume and visible before the controller
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is always 41×31, so tests can check how odd dimensions are handled; an
            // existing file with the same name is overwritten.
            Bitmap.createBitmap(41, 31, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static void idle(long ms) {
        // Moves the looper clock forward by ms and runs each task due by then; idle(0) runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns once the executor reaches an empty task, which covers earlier work only if earlier
     * tasks finish first. The cast fails if a different kind of Executor is returned.
     */
    static void awaitBackground() throws Exception {
        ((ExecutorService) Strings.backgroundExecutor()).submit(() -> { }).get();
    }

    static void openedShare(Activity from, String outputPath) {
        // Consumes the next started activity, so a second call looks at the one after it.
        Intent share = shadowOf(from).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(outputPath, share.getStringExtra("outputPath"));
    }
}
