/*
 * Opens the camera screen against two fake cameras. It checks preview sizing, orientation, camera
 * release and switching, recording with its timer and export, the settings dialog, and dialog
 * cleanup on destroy. Before each test, both camera ids get a 90-degree sensor and two preview
 * sizes, and the activity is built and resumed, so every test starts with a camera open. Timers
 * advance only through idle on the main looper.
 */
package maa.waves_effect.waves_filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import dialogs.ProgressDialog;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;
import rendering.RenderPipeline;

public class VideoCameraActivityTest extends ScreenTestBase {
    private ActivityController<VideoCameraActivity> controller;
    private VideoCameraActivity a;

    @Before
    public void start() {
        // Each camera is opened and released once so its preview sizes are set on the shadow
        // parameters the activity reads later.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            ShadowCamera.ShadowParameters parameters = shadowOf(camera.getParameters());
            parameters.addSupportedPreviewSize(3840, 2160);
            parameters.addSupportedPreviewSize(1280, 720);
            camera.release();
        }
        controller = Robolectric.buildActivity(VideoCameraActivity.class).setup();
        a = controller.get();
    }

    @Test
    public void opening() {
        // Of the 3840×2160 and 1280×720 previews, 1280×720 is expected, with width and height
        // swapped to 720×1280.
        assertEquals(720, a.outputSizeSpec.width);
        assertEquals(1280, a.outputSizeSpec.height);
        assertEquals(90, shadowOf(a.camera).getDisplayOrientation());
        assertTrue(a.renderView.pipeline.nodes.contains(a.waveFilter));
        a.defaultWaveSize = 3f;
        a.defaultSpeed = 0.2f;
        // The defaults are read on a render pass, so onDrawFrame is called by hand to push them
        // into the filter.
        a.renderView.onDrawFrame(null);
        assertEquals(3f, a.waveFilter.waveSize, 0f);
        assertEquals(0.2f, a.waveFilter.speed, 0f);

        // A device orientation of 80 degrees must turn the record button to 270.
        a.orientationHelper.onOrientationChanged(80);
        assertEquals(270f, a.recordButton.getRotation(), 0f);

        Camera camera = a.camera;
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(a.camera);
    }

    @Test
    public void cameraWithoutWidePreviewOrAutoFocus() {
        // Pausing first frees camera 0 so its parameters can be rewritten.
        // initSupportedPreviewSizes empties the size list, leaving only 640×480, and resume opens
        // the camera again.
        controller.pause();
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).setSupportedFocusModes("fixed");
        parameters.setFocusMode("fixed");
        camera.release();
        controller.resume();
        // The only preview, 640×480, gives an output width of 480, and with only "fixed" supported
        // the focus mode stays "fixed".
        assertEquals(480, a.outputSizeSpec.width);
        assertEquals("fixed", a.camera.getParameters().getFocusMode());
    }

    @Test
    public void switchCamera() {
        Camera back = a.camera;
        a.switchCameraButton.performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Camera 1 has the same 90-degree info, yet its display orientation is expected to be 270.
        assertEquals(270, shadowOf(a.camera).getDisplayOrientation());

        // While recording, a switch click must keep the same camera.
        a.recordButton.performClick();
        Camera current = a.camera;
        a.switchCameraButton.performClick();
        assertSame(current, a.camera);
    }

    @Test
    public void record() throws Exception {
        RenderPipeline pipeline = a.renderView.pipeline;
        a.recordButton.performClick();
        assertTrue(pipeline.recording);
        assertEquals(View.VISIBLE, a.redCircle.getVisibility());
        // Two one-second steps must show "00:02", and elapsedSeconds must still be 2 after
        // stopping.
        idle(1000);
        idle(1000);
        assertEquals("00:02", a.timer.getText().toString());

        a.recordButton.performClick();
        assertEquals(View.INVISIBLE, a.redCircle.getVisibility());
        assertTrue(a.exitDialog.dialog.isShowing());
        // Stopping shows the exit dialog while the file is finished in the background. Draining
        // the executor and idling must then close the dialog and open the share screen.
        awaitBackground();
        idle(1000);
        assertFalse(pipeline.recording);
        assertFalse(a.exitDialog.dialog.isShowing());
        openedShare(a, a.outputPath);
        assertTrue(a.outputPath.matches(".*/Movies/WE\\d+\\.mp4"));
        assertEquals(2, a.elapsedSeconds);
    }

    @Test
    public void settings() {
        a.settingsButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout bars = (LinearLayout) shadowOf(dialog).getView();
        ((SeekBar) bars.getChildAt(1)).setProgress(1000);
        ((SeekBar) bars.getChildAt(3)).setProgress(0);
        // The children at index 1 and 3 were set to 1000 and 0, and applying them gives wave size
        // 10 and speed 0.1 once idle(0) runs what the click posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(10f, a.waveFilter.waveSize, 1e-6f);
        assertEquals(0.1f, a.waveFilter.speed, 1e-6f);
    }

    @Test
    public void destroyClosesDialogs() {
        a.permissionChecker.show(R.string.saving, R.string.loading);
        a.exitDialog.show(R.string.saving, R.string.loading);
        // Gives the ad a shown ProgressDialog, so destroy has three open dialogs to close.
        a.interstitialAd.dialog = new ProgressDialog(a, R.string.loading, R.string.loading);
        a.interstitialAd.dialog.show();
        controller.pause().stop().destroy();
        assertFalse(a.permissionChecker.isShowing());
        assertFalse(a.exitDialog.dialog.isShowing());
        assertFalse(a.interstitialAd.isDialogShowing());
    }
}
