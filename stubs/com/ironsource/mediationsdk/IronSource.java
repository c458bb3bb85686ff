// Stand-in for the IronSource ads SDK (an ad service, not rebuilt): no network; a banner shows
// nothing and an interstitial is never ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        Log.d("IronSource", "init " + units.length + " ad units (stand-in, no ads)");
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }
}
