package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;

import dialogs.ProgressDialog;

/** The screen's progress dialog ("Saving…"). */
public final class f_2 {
    public final Activity activity;
    public ProgressDialog dialog;

    public f_2(Context context, Activity activity) {
        this.activity = activity;
    }

    public void d(int titleRes, int messageRes) {
        dialog = new ProgressDialog(activity, titleRes, messageRes);
        dialog.show();
    }

    public boolean c() {
        return dialog != null && dialog.isShowing();
    }

    public void b() {
        dialog.dismiss();
    }
}
