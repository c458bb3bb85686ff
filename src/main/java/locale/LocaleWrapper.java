package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleWrapper {
    /** A context whose resources use the current default locale. */
    public static Context wrap(Context base) {
        // The configuration is copied so that the base context's own configuration stays
        // unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        // A new context; the base keeps its own resources.
        return base.createConfigurationContext(config);
    }
}
