/*
 * Applies a moved seek bar's value to the editor. Code 0 sets speed and any other code sets wave
 * size, each updating its label and the live wave filter when one exists.
 */
package handlers;

import android.widget.SeekBar;

import filters.WaveFilter;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.views.FloatSeekBar;

/** The editor's seek bars: 0 sets the speed, 1 the wave size, and shows value / max * 100. */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ImageEditorActivity activity;
    public final int code;

    public SeekBarListener(ImageEditorActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every bar given this listener must be a FloatSeekBar.
        FloatSeekBar bar = (FloatSeekBar) seekBar;
        float value = bar.getValue();
        // Divides by the larger bound and truncates: speed 0.5 over a max of 1 shows "50", wave
        // size 1.6 over a max of 10 shows "16".
        String percent = String.valueOf((int) ((value / Math.max(bar.max, bar.min)) * 100.0));
        WaveFilter filter = activity.waveFilter;
        if (code == 0) {
            activity.speedValue.setText(percent);
            // Before the filter exists only the label changes. Programmatic progress changes also
            // arrive here, since fromUser isn't checked.
            if (filter != null) filter.setSpeed(value);
        } else {
            activity.waveValue.setText(percent);
            if (filter != null) filter.setWaveSize(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
