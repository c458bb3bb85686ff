package callbacks;

import filters.WaveFilter;
import filters.WaveListener;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;

/** When the camera's waves start, they take the camera screen's wave size and speed. */
public final class CameraCallback implements WaveListener {
    public final VideoCameraActivity activity;
    public final int code;

    public CameraCallback(VideoCameraActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onWaveStart(WaveFilter filter) {
        // The size and speed are read from the activity when the waves start, not when this
        // listener is made.
        filter.setWaveSize(activity.defaultWaveSize);
        filter.setSpeed(activity.defaultSpeed);
    }
}
