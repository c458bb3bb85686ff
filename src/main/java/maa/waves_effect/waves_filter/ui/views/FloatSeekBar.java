/*
 * Maps a SeekBar's integer progress linearly onto a float range; getValue and setValue are
 * inverses up to rounding to whole steps.
 */
package maa.waves_effect.waves_filter.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar whose progress maps onto the float range [min, max]. */
public class FloatSeekBar extends SeekBar {
    public float min = 0f;
    public float max = 1f;

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        // For min 1, max 10, getMax 1000 and progress 67: 1 + 9 × 67 / 1000 = 1.603.
        return min + (max - min) * getProgress() / getMax();
    }

    public void setValue(float value) {
        // For 1.6 on that range: round(0.6 / 9 × 1000) = 67. SeekBar clamps values outside [0,
        // getMax].
        setProgress(Math.round((value - min) / (max - min) * getMax()));
    }
}
