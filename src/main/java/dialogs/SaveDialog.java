package dialogs;

import android.app.Activity;
import android.content.Context;

/** The screen's progress dialog ("Saving…"), also shown while the camera screen finishes a recording. */
public final class SaveDialog {
    public final Activity activity;
    public ProgressDialog dialog;

    /**
     * The context is not kept; only the activity owns the dialog.
     */
    public SaveDialog(Context context, Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new dialog and drops the reference to the earlier one.
     */
    public void show(int titleRes, int messageRes) {
        dialog = new ProgressDialog(activity, titleRes, messageRes);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
