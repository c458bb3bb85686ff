/*
 * Runs one screen's deferred ad step when it is posted. The code given at construction picks which
 * activity host is cast to and which ad call runs.
 */
package actions;

import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;

/** The ad step each screen posts after it has settled: 25 editor banner, 26 share and 27 camera interstitial. */
public final class DelayedAction implements Runnable {
    public final Object host;
    public final int code;

    public DelayedAction(Object host, int code) {
        this.host = host;
        this.code = code;
    }

    @Override
    public void run() {
        // Any code other than 25 or 26 falls to the camera branch. host must be the activity its
        // code names, or the cast throws ClassCastException.
        switch (code) {
            case 25:
                ImageEditorActivity editor = (ImageEditorActivity) host;
                editor.adManager.loadBanner(editor.adsBannerContainer);
                break;
            case 26:
                ((ShareActivity) host).interstitialAd.show();
                break;
            default:
                ((VideoCameraActivity) host).interstitialAd.show();
        }
    }
}
