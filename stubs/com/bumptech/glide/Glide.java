// Stand-in for Glide's entry point: one instance per app that hands out request managers.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class Glide {
    private static Glide instance;
    public final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) instance = new Glide(context.getApplicationContext());
        return instance;
    }

    /**
     * Builds a new manager on each call; Glide reuses one per activity.
     */
    public RequestManager getRequestManager(Activity activity) {
        return new RequestManager(this, activity);
    }
}
