/*
 * Ends an export on screen. Either outcome first dismisses the saving dialog if it is showing,
 * then success opens the share screen with the result as outputPath, and an error shows a long
 * toast with its message.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import dialogs.SaveDialog;

import emitters.RenderCallback;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import utils.Toaster;

/** Closes the saving dialog, then opens the share screen, or tells the user of the error. */
public final class ExportCallback implements RenderCallback {
    public final Activity activity;
    public final SaveDialog dialog;
    public final int code;

    public ExportCallback(ImageEditorActivity activity, int code) {
        // Uses the editor's own saveDialog.
        this(activity, activity.saveDialog, code);
    }

    public ExportCallback(Activity activity, SaveDialog dialog, int code) {
        this.activity = activity;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onSuccess(Object result) {
        // SaveDialog.dismiss dereferences its dialog, so it is called only when one is showing.
        if (dialog.isShowing()) dialog.dismiss();
        // The result must be a String path, or the cast throws ClassCastException.
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("outputPath", (String) result));
    }

    @Override
    public void onError(Throwable error) {
        if (dialog.isShowing()) dialog.dismiss();
        Toaster.show("Export failed: " + error.getMessage(), Toast.LENGTH_LONG);
    }
}
