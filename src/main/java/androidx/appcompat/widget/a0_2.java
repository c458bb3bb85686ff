package androidx.appcompat.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import dialogs.ProgressDialog;

/** Holds the camera screen's progress dialog, shown while a recording is finished. */
public final class a0_2 {
    public final Activity activity;
    public Dialog c;

    public a0_2(Context context, Activity activity) {
        this.activity = activity;
    }

    public void d(int titleRes, int messageRes) {
        c = new ProgressDialog(activity, titleRes, messageRes);
        c.show();
    }

    public void e() {
        c.dismiss();
    }
}
