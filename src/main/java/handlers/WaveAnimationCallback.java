package handlers;

import filters.WaveFilter;
import filters.WaveListener;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;

/** When the editor's waves start, they take the seek bars' size and speed. */
public final class WaveAnimationCallback implements WaveListener {
    public final ImageEditorActivity activity;

    public WaveAnimationCallback(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWaveStart(WaveFilter filter) {
        // Runs inside WaveFilter.start(), so every start replaces earlier settings with the bars'
        // current values.
        filter.setWaveSize(activity.waveSeekBar.getValue());
        filter.setSpeed(activity.speedSeekBar.getValue());
    }
}
