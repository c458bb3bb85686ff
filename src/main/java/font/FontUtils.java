/*
 * Loads the bundled bold font resource as a Typeface; Resources.getFont needs API 26 or later.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

import maa.waves_effect.waves_filter.R;

public final class FontUtils {
    public static Typeface loadTypeface(Context context) {
        return context.getResources().getFont(R.font.bold_font);
    }
}
