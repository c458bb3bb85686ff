/*
 * Shows an interstitial ad only when the ad SDK reports one ready. It opens a loading dialog
 * first, then one second later on the main thread closes it and shows the ad.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;

import dialogs.ProgressDialog;
import maa.waves_effect.waves_filter.R;

/** Interstitial helper: shows a loading dialog, then the interstitial, when one is ready. */
public final class InterstitialHelper {
    public final Activity activity;
    public ProgressDialog dialog;

    public InterstitialHelper(Context context, Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // With no ready ad, nothing is shown at all.
        if (!IronSource.isInterstitialReady()) return;
        // Each call makes a new dialog and replaces the stored reference.
        dialog = new ProgressDialog(activity, R.string.loading, R.string.loading);
        dialog.show();
        // Posted to the main looper, so the dismissal and the ad both happen on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Checked first, because the dialog may already have been dismissed.
            if (isDialogShowing()) dismissDialog();
            IronSource.showInterstitial();
        }, 1000);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
