/*
 * Shows a toast of that text and duration through the app context.
 */
package utils;

import android.widget.Toast;

import maa.waves_effect.waves_filter.App;

public final class Toaster {
    public static void show(String message, int duration) {
        Toast.makeText(App.context, message, duration).show();
    }
}
