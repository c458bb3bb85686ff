package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Holds the camera screen's progress dialog, shown while a recording is finished. */
public final class ExitDialog {
    public final Activity activity;
    public Dialog dialog;

    public ExitDialog(Context context, Activity activity) {
        this.activity = activity;
    }

    public void show(int titleRes, int messageRes) {
        dialog = new ProgressDialog(activity, titleRes, messageRes);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
