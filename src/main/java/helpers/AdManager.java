package helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.BaseAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/** The screen's banner ad, kept so that the screen can pause, resume and release it. */
public final class AdManager {
    public final Activity activity;
    /**
     * adView is not set here.
     */
    public BaseAdView adView;
    public IronSourceBannerLayout bannerLayout;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner(ViewGroup container) {
        // The banner is added to the container before it is loaded.
        bannerLayout = IronSource.createBanner(activity);
        container.addView(bannerLayout);
        IronSource.loadBanner(bannerLayout);
    }
}
