/*
 * Runs the live camera screen. Each onResume opens the camera chosen by cameraFacing and builds a
 * recording pipeline through the wave filter into renderView; each onPause stops and releases that
 * camera. openCamera picks a 16:9 preview size near 1920x1080, swaps its width and height into
 * outputSizeSpec, and passes the camera, preview size, viewport and outputPath to
 * CameraRenderSource. The WaveFilter from the resulting pipeline is stored and given a
 * CameraCallback. onCreate wires the buttons and a delayed action, and the lifecycle callbacks
 * also pause, resume and clean up the ad views and dialogs.
 */
package maa.waves_effect.waves_filter.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import helpers.InterstitialHelper;
import dialogs.SaveDialog;

import buffers.FrameBuffer;

import actions.DelayedAction;

import com.google.android.gms.ads.BaseAdView;
import com.ironsource.mediationsdk.IronSource;

import helpers.AdManager;
import helpers.ViewportSize;

import storage.FileStorage;

import sources.RenderSource;

import camera.CameraRenderSource;

import rendering.RenderNode;
import rendering.RenderPipeline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scaling.ScaleMode;

import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;

import filters.WaveFilter;

import locale.LocaleWrapper;

import callbacks.CameraCallback;

import handlers.CameraClickListener;
import handlers.OrientationHelper;

public class VideoCameraActivity extends AppCompatActivity {

    public SurfaceFitView renderView;
    /**
     * The preview size the camera actually applied, read back after setParameters.
     */
    public Camera.Size previewSize;
    public WaveFilter waveFilter;

    public boolean recording = false;
    public SaveDialog permissionChecker;
    public ImageView switchCameraButton, recordButton, redCircle, settingsButton;
    public OrientationHelper orientationHelper;
    public AdManager adManager;
    public InterstitialHelper interstitialAd;
    public SaveDialog exitDialog;
    /**
     * Passed to Camera.open as the camera id and also compared with CAMERA_FACING_FRONT, so one
     * value serves as both id and facing; it starts at 0.
     */
    public int cameraFacing = 0;
    /**
     * Holds the open camera, or null between onPause and the next openCamera.
     */
    public Camera camera;

    /**
     * Viewport size with the preview's width and height swapped.
     */
    public ViewportSize outputSizeSpec;
    public TextView timer;
    public int elapsedSeconds;
    public FrameBuffer frameBuffer;

    /**
     * These start at 1.6 and 0.5, the same defaults the editor screen gives its wave and speed
     * bars.
     */
    public float defaultWaveSize = 1.6f, defaultSpeed = 0.5f;

    public String outputPath;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for the camera view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_camera);

        permissionChecker = new SaveDialog (getApplicationContext(), this);
        frameBuffer = new FrameBuffer(2);
        adManager = new AdManager(this);

        switchCameraButton = findViewById(R.id.switchCamera);

        List<Integer> cameraFacings = new ArrayList<>();
        List<Integer> cameraRotates = new ArrayList<>();
        List<Integer> cameraWidths = new ArrayList<>();
        List<Integer> cameraHeights = new ArrayList<>();
        List<Integer> cameraOrientations = new ArrayList<>();
        List<Integer> cameraIds = new ArrayList<>();

        renderView = findViewById(R.id.render_view);
        renderView.setScaleType(ScaleMode.CENTER_CROP);
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        orientationHelper = new OrientationHelper(this,this);

        redCircle = findViewById(R.id.redCircle);
        settingsButton = findViewById(R.id.settings);

        recordButton = findViewById(R.id.recordBtn);
        timer = findViewById(R.id.timer);

        // The name is fixed when the activity is created, so every openCamera on a later resume
        // gives the source the same outputPath.
        String path = FileStorage.getOutputFile("WE" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        outputPath = path;

        exitDialog = new SaveDialog(getApplicationContext(), this);
        interstitialAd = new InterstitialHelper(getApplicationContext(), this);

        final Handler handler = new Handler();
        // DelayedAction 27 runs 1500 ms after creation on the main thread's Looper.
        handler.postDelayed(new DelayedAction(this,27), 1500);

        orientationHelper = new OrientationHelper(this,this);

        // CameraClickListener indices 0, 1 and 2 tell the switch, record and settings listeners
        // apart.
        switchCameraButton.setOnClickListener(new CameraClickListener (this, 0));
        recordButton.setOnClickListener(new CameraClickListener (this, 1));
        settingsButton.setOnClickListener(new CameraClickListener (this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Any dialog still showing is dismissed so it does not outlive the activity; exitDialog is
        // checked through its inner Dialog.
        SaveDialog permissionChecker = this.permissionChecker;
        if (permissionChecker != null && permissionChecker.isShowing())
            this.permissionChecker.dismiss();

        SaveDialog exitDialog = this.exitDialog;
        if (exitDialog != null) {
            Dialog dialog = exitDialog.dialog;
            if (dialog != null && dialog.isShowing())
                this.exitDialog.dismiss();
        }

        InterstitialHelper interstitialAd = this.interstitialAd;
        if (interstitialAd != null && interstitialAd.isDialogShowing())
                this.interstitialAd.dismissDialog();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Orientation tracking stops while the activity is paused and restarts in onResume.
        this.orientationHelper.disable();

        Camera camera = this.camera;
        if (camera != null) {
            // The preview stops before the release. The field is then nulled, so a second pause
            // skips this block and onResume opens a fresh camera; a camera held while paused would
            // block the next Camera.open.
            camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }

        AdManager adManager = this.adManager;
        if (adManager != null) {
            BaseAdView baseAdView = adManager.adView;
            if (baseAdView != null)
                baseAdView.pause();
            IronSource.onPause(adManager.activity);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.orientationHelper.enable();

        // The camera is reopened and the pipeline rebuilt on every resume, because onPause
        // released the camera.
        openCamera(cameraFacing);

        AdManager adManager = this.adManager;
        if (adManager != null) {
            BaseAdView baseAdView = adManager.adView;
            if (baseAdView != null)
                baseAdView.resume();
            IronSource.onResume(adManager.activity);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Opens the camera, sets its orientation, preview and picture sizes and focus mode, then
     * builds the rendering pipeline into renderView. Camera.open throws if the camera cannot be
     * opened, and this method does not catch it.
     */
    public final void openCamera(int cameraId) {
        this.camera = Camera.open(cameraId);
        Camera.Parameters parameters = this.camera.getParameters();
        // Any configuration other than landscape takes the portrait setup.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // onResume passes cameraFacing as cameraId, so in that call the info read here
            // describes the camera just opened.
            Camera.getCameraInfo(cameraFacing, cameraInfo);
            parameters.set("orientation", "portrait");
            int sensorOrientation = cameraInfo.orientation;

            // The front camera's display rotation is 360 minus the sensor orientation, for example
            // 360 - 270 = 90; the back camera uses the sensor orientation directly, for example
            // 90.
            if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                parameters.set("rotation", 270);
                this.camera.setDisplayOrientation(360 - sensorOrientation);
            }else{
                parameters.set("rotation", 90);
                this.camera.setDisplayOrientation(sensorOrientation);
            }
            this.renderView.setOrientationMode(0);
        } else {
            parameters.set("orientation", "landscape");
            this.camera.setDisplayOrientation(0);
            this.renderView.setOrientationMode(1);
        }
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size largestPictureSize = supportedPictureSizes.get(0);
        for (int index = 0; index < supportedPictureSizes.size(); index++) {
            if (supportedPictureSizes.get(index).width > largestPictureSize.width) {
                largestPictureSize = supportedPictureSizes.get(index);
            }
        }
        // Pick the 16:9 preview size closest to 1920x1080.
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        double targetRatio = 1920.0 / 1080.0;
        double minDiff = Double.MAX_VALUE;
        // The first supported preview size is the fallback, and sizes at equal distance keep the
        // earlier one because the comparison is strict.
        Camera.Size optimalSize = supportedPreviewSizes.get(0);
        for (Camera.Size size : supportedPreviewSizes) {
            // Only sizes within 0.1 of the 1.778 ratio count. For example, 1280x720 passes with a
            // diff of 640 + 360 = 1000. If no size passes, the camera's first preview size stays.
            if (Math.abs((double) size.width / size.height - targetRatio) <= 0.1d) {
                double diff = Math.abs(size.height - 1080) + Math.abs(size.width - 1920);
                if (diff < minDiff) {
                    optimalSize = size;
                    minDiff = diff;
                }
            }
        }
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        // The picture size is set to the same width and height as the preview.
        parameters.setPictureSize(optimalSize.width, optimalSize.height);
        parameters.setJpegQuality(100);
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Auto focus is set when supported. Continuous-picture then overrides it when that mode
        // is supported.
        if (supportedFocusModes != null && supportedFocusModes.contains("auto")) {
            parameters.setFocusMode("auto");
        }
        if (supportedFocusModes != null && supportedFocusModes.contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        this.camera.setParameters(parameters);
        // The size is read back from the camera instead of reusing optimalSize, so previewSize
        // reflects what the camera accepted.
        this.previewSize = this.camera.getParameters().getPreviewSize();
        // Width and height are swapped, so a 1920x1080 preview gives a 1080x1920 viewport.
        this.outputSizeSpec = new ViewportSize(new Size(this.previewSize.height, this.previewSize.width));
        Camera sourceCamera = this.camera;
        Camera.Size sourceSize = this.previewSize;

        RenderSource cameraRenderSource = new CameraRenderSource(sourceCamera, sourceSize);

        cameraRenderSource.setViewport(this.outputSizeSpec);

        cameraRenderSource.outputPath = this.outputPath;
        cameraRenderSource.recordVideo = true;
        cameraRenderSource.recordAudio = false;
        // into() binds the source to renderView and returns the pipeline whose nodes are searched
        // next.
        RenderPipeline pipeline = cameraRenderSource.into(this.renderView);

        // Obtain the wave filter object.
        // 获取波浪滤镜对象.
        Iterator<RenderNode> it = pipeline.nodes.iterator();
        // The last WaveFilter node wins. If none is found, waveFilter keeps its previous value,
        // which is null on the first open, and the listener assignment below then throws.
        while (it.hasNext()) {
            RenderNode next = it.next();
            if (next instanceof WaveFilter) {
                this.waveFilter = (WaveFilter) next;
            }
        }

        // A fresh CameraCallback is attached on every open, because each open builds a new
        // pipeline with its own filter.
        this.waveFilter.listener = new CameraCallback(this, 29);
    }

}
