/*
 * Reads string resources through the app context and hands out two executors: one shared
 * single-thread background executor and a main-thread executor.
 */
package text;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import maa.waves_effect.waves_filter.App;

public final class Strings {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static String getString(int resId) {
        return App.context.getString(resId);
    }

    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }

    public static Executor mainExecutor() {
        // A new Handler is made on each call; each task given to it is posted to run later on the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
