package handlers;

import android.content.Context;
import android.view.OrientationEventListener;

import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;

/** Turns the camera screen's buttons upright as the device turns. */
public final class OrientationHelper extends OrientationEventListener {
    public final VideoCameraActivity activity;
    /**
     * The last angle applied: 0, 90, 180 or 270.
     */
    public int rotation;

    public OrientationHelper(Context context, VideoCameraActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        // The nearest quarter turn, as the angle that undoes it.
        rotation = (360 - ((orientation + 45) / 90 * 90)) % 360;
        activity.switchCameraButton.setRotation(rotation);
        activity.settingsButton.setRotation(rotation);
        activity.recordButton.setRotation(rotation);
    }
}
