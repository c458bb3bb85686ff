/*
 * Records a fixed-length clip: it starts the editor pipeline's recording, blocks the calling
 * thread for DURATION_MS, stops the recording and returns the activity's outputPath.
 */
package handlers;

import java.util.concurrent.Callable;

import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import rendering.RenderPipeline;

/** Records the running wave animation to the editor's outputPath; returns that path. */
public final class ExportTask implements Callable<String> {
    /**
     * 5000 ms, so each export is five seconds long.
     */
    public static final long DURATION_MS = 5000;

    public final ImageEditorActivity activity;
    public final int code;

    public ExportTask(ImageEditorActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public String call() throws Exception {
        RenderPipeline pipeline = activity.renderPipeline;
        pipeline.startRecording();
        // Blocks the calling thread for the whole clip. An interrupt ends the call with
        // InterruptedException before stopRecording runs.
        Thread.sleep(DURATION_MS);
        pipeline.stopRecording();
        return activity.outputPath;
    }
}
