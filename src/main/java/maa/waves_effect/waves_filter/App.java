package maa.waves_effect.waves_filter;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for the helpers that take none (Strings, Toaster, FileStorage). */
public class App extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so it is null until the application is created.
        context = this;
    }
}
