/*
 * Handles the camera screen's buttons by the code given at construction, and also serves as the
 * recording timer's repeating tick. Code 0 swaps cameras, code 1 starts or stops recording through
 * the render view's pipeline, and any other code opens a wave-settings dialog. It reads and writes
 * the activity's recording flag, elapsed seconds, timer view and default wave values. Stopping
 * runs on a background executor, then the main executor dismisses the saving dialog and opens the
 * share screen.
 */
package handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;
import maa.waves_effect.waves_filter.ui.views.FloatSeekBar;
import rendering.RenderPipeline;
import text.Strings;

/** The camera screen's buttons: 0 switch camera, 1 record or stop, 2 wave settings. */
public final class CameraClickListener implements View.OnClickListener, Runnable {
    public final VideoCameraActivity activity;
    public final int code;

    public CameraClickListener(VideoCameraActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        VideoCameraActivity act = activity;
        if (code == 0) {
            // Switching cameras is refused while recording.
            if (act.recording) return;
            // Toggles between facings 0 and 1; any other value becomes 0.
            act.cameraFacing = act.cameraFacing == 0 ? 1 : 0;
            if (act.camera != null) {
                // The held camera is stopped and released before the other one is opened.
                act.camera.stopPreview();
                act.camera.release();
                act.camera = null;
            }
            act.openCamera(act.cameraFacing);
        } else if (code == 1) {
            // Captured once so the background task stops the same pipeline that was recording.
            RenderPipeline pipeline = act.renderView.pipeline;
            if (!act.recording) {
                pipeline.startRecording();
                act.recording = true;
                act.elapsedSeconds = 0;
                act.redCircle.setVisibility(View.VISIBLE);
                // The first tick comes after one second; run() then reposts itself each second.
                act.timer.postDelayed(this, 1000);
            } else {
                act.recording = false;
                // Removing this same Runnable ends the self-reposting tick chain.
                act.timer.removeCallbacks(this);
                act.redCircle.setVisibility(View.INVISIBLE);
                act.exitDialog.show(R.string.saving, R.string.loading);
                // stopRecording runs off the main thread; the saving dialog stays up until it
                // returns, then the UI steps go back to the main thread.
                Strings.backgroundExecutor().execute(() -> {
                    pipeline.stopRecording();
                    Strings.mainExecutor().execute(() -> {
                        act.exitDialog.dismiss();
                        act.startActivity(new Intent(act, ShareActivity.class).putExtra("outputPath", act.outputPath));
                    });
                });
            }
        } else {
            showSettings();
        }
    }

    /** Counts the recording's seconds in the timer. */
    @Override
    public void run() {
        activity.elapsedSeconds++;
        // For example, 75 elapsed seconds show as "01:15".
        activity.timer.setText(String.format("%02d:%02d", activity.elapsedSeconds / 60, activity.elapsedSeconds % 60));
        activity.timer.postDelayed(this, 1000);
    }

    private void showSettings() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Both bars start at the activity's current defaults.
        FloatSeekBar size = addBar(layout, "Wave size", 1f, 10f, activity.defaultWaveSize);
        FloatSeekBar speed = addBar(layout, "Speed", 0.1f, 1f, activity.defaultSpeed);
        new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only OK applies the values; Cancel leaves the defaults unchanged.
                    activity.defaultWaveSize = size.getValue();
                    activity.defaultSpeed = speed.getValue();
                    // With no filter yet, the values are still kept as defaults.
                    if (activity.waveFilter != null) {
                        activity.waveFilter.setWaveSize(activity.defaultWaveSize);
                        activity.waveFilter.setSpeed(activity.defaultSpeed);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private FloatSeekBar addBar(LinearLayout layout, String label, float min, float max, float value) {
        TextView text = new TextView(activity);
        text.setText(label);
        layout.addView(text);
        FloatSeekBar bar = new FloatSeekBar(activity, null);
        // setMax, min and max must be set before setValue, which scales by them. With 1000 steps,
        // the 1..10 size range moves 0.009 per step.
        bar.setMax(1000);
        bar.min = min;
        bar.max = max;
        bar.setValue(value);
        layout.addView(bar);
        return bar;
    }
}
