/*
 * Routes the share screen's buttons by code. Codes below the package list's length share to that
 * app, 3 uses the general share, and any other code opens the output video in a viewer through the
 * content provider's Uri.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.c_2;

import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import utils.FileUtils;

/** The share screen's buttons: 0 Instagram, 1 Facebook, 2 WhatsApp, 3 others, 4 play the video. */
public final class ShareClickListener implements View.OnClickListener {
    /**
     * Array order matches codes 0, 1 and 2.
     */
    public static final String[] PACKAGES = {"com.instagram.android", "com.facebook.katana", "com.whatsapp"};

    public final ShareActivity activity;
    public final int code;

    public ShareClickListener(ShareActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (code < PACKAGES.length) {
            activity.shareToApp(PACKAGES[code]);
        } else if (code == 3) {
            activity.shareOutput();
        } else {
            Intent play = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(c_2.contentUri(FileUtils.toFile(activity.outputPath)), "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(play);
        }
    }
}
