/*
 * Dispatches the editor's buttons by code: 0 closes the editor, 1 starts the video export only
 * once the activity's ready flag is set, and any other code toggles the seek-bar panel.
 */
package handlers;

import android.view.View;

import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;

/** The editor's buttons: 0 back, 1 export (once the waves run), 2 show or hide the options. */
public final class ClickListener implements View.OnClickListener {
    public final ImageEditorActivity activity;
    public final int code;

    public ClickListener(ImageEditorActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Clicks before the editor is ready do nothing.
                if (activity.ready) ImageEditorActivity.exportVideo(activity);
                break;
            default:
                // Worked out once, so the seek bars and the bottom-bar background always share one
                // visibility.
                int visibility = activity.seekBarsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                activity.seekBarsLayout.setVisibility(visibility);
                activity.bgBottomBar.setVisibility(visibility);
        }
    }
}
