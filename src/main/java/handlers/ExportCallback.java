package handlers;

import android.content.Intent;
import android.widget.Toast;

import emitters.RenderCallback;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import utils.Toaster;

/** Closes the saving dialog, then opens the share screen, or tells the user of the error. */
public final class ExportCallback implements RenderCallback {
    public final ImageEditorActivity activity;
    public final int code;

    public ExportCallback(ImageEditorActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onSuccess(Object result) {
        if (activity.saveDialog.c()) activity.saveDialog.b();
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("outputPath", (String) result));
    }

    @Override
    public void onError(Throwable error) {
        if (activity.saveDialog.c()) activity.saveDialog.b();
        Toaster.show("Export failed: " + error.getMessage(), Toast.LENGTH_LONG);
    }
}
