/*
 * Runs the image editing screen. The picked image path arrives as an intent extra, and Glide
 * decodes it into a center-cropped bitmap that is handed to ImageLoadListener. Later, renderFilter
 * wraps sourceBitmap in a BitmapSource whose pipeline draws into renderView and records an mp4 to
 * outputPath, and it keeps the WaveFilter from that pipeline for startWaveAnimation. renderFilter
 * is private, so outside code reaches it only through the static forwardRender. exportVideo runs
 * the export off the main thread and delivers its result back on it, while the lifecycle callbacks
 * pause, resume and destroy the banner views held by adManager.
 */
package maa.waves_effect.waves_filter.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import dialogs.SaveDialog;

import app.bitmap.BitmapSource;

import transforms.CenterCropTransform;
import transforms.DiskStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import actions.DelayedAction;

import helpers.AdManager;
import helpers.ViewportSize;

import storage.FileStorage;

import sources.RenderSource;

import options.BaseImageOptions;

import rendering.RenderNode;
import rendering.RenderPipeline;

import tasks.ExportRequest;

import java.util.Iterator;

import emitters.RenderCallback;

import locale.LocaleWrapper;

import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.ui.views.FloatSeekBar;
import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;

import me.ibrahimsn.lib.SmoothBottomBar;

import filters.WaveFilter;

import text.Strings;

import handlers.BottomBarListener;
import handlers.ClickListener;
import handlers.ExportCallback;
import handlers.ImageLoadListener;
import handlers.SeekBarListener;
import handlers.ExportTask;
import handlers.WaveAnimationCallback;

public class ImageEditorActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;
    /**
     * renderFilter reads this bitmap's width and height first, so it must be set before a render;
     * if it is null, the resulting exception is caught and passed to onError.
     */
    public Bitmap sourceBitmap;
    /**
     * Holds the last WaveFilter node found in the pipeline built by renderFilter, and is null
     * until then.
     */
    public WaveFilter waveFilter;
    public LinearLayout bgBottomBar, waveSizeLayout, speedSizeLayout;
    public LinearLayout exportButton, seekBarsLayout;
    public TextView animationOptions;
    public String outputPath;
    public String imagePath;
    /**
     * Viewport size given unchanged to the bitmap source in renderFilter.
     */
    public ViewportSize outputSize;
    public SurfaceFitView renderView;
    /**
     * Starts as the empty pipeline made in onCreate. renderFilter resizes that pipeline and then
     * replaces it with the one returned by BitmapSource.into.
     */
    public RenderPipeline renderPipeline;
    public LinearLayout adsBannerContainer;
    public SaveDialog saveDialog;

    public ImageView backButton;
    public LinearProgressIndicator loadingIndicator;
    public RelativeLayout container;
    public TextView waveValue, speedValue;
    public SmoothBottomBar bottomBar;
    /**
     * Set to true by startWaveAnimation just before the wave filter starts.
     */
    public boolean ready = false;
    public FloatSeekBar waveSeekBar, speedSeekBar;
    public AdManager adManager;
    public RelativeLayout topLayout;

    /**
     * Static bridge to the private renderFilter, so that code outside this class can trigger a
     * render with its own callback.
     */
    public static void forwardRender(ImageEditorActivity imageEditorActivity, RenderCallback renderCallback) {
        imageEditorActivity.renderFilter(renderCallback);
    }

    /**
     * The saving dialog is shown before anything else, so it is already up when the work starts.
     * ExportTask then runs through an ExportRequest: the work goes to the background executor, and
     * the result reaches ExportCallback on the main executor.
     */
    public static void exportVideo(ImageEditorActivity imageEditorActivity) {
        imageEditorActivity.saveDialog.show(R.string.saving, R.string.loading);
        ExportTask task = new ExportTask(imageEditorActivity, 0);
        ExportRequest exportRequest = new ExportRequest(task);
        exportRequest.workExecutor = Strings.backgroundExecutor();
        exportRequest.resultExecutor = Strings.mainExecutor();
        exportRequest.execute(new ExportCallback(imageEditorActivity, 1));
    }

    public static void startWaveAnimation(ImageEditorActivity imageEditorActivity) {
        WaveFilter waveFilter = imageEditorActivity.waveFilter;
        // The listener is set before start(), so it is already in place when the animation begins.
        waveFilter.listener = new WaveAnimationCallback(imageEditorActivity);
        imageEditorActivity.ready = true;
        waveFilter.start();

        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread. The delayed action fires 5000 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new DelayedAction(imageEditorActivity,25), 5000);
    }

    /**
     * Sizes the current pipeline to the bitmap, builds a recording BitmapSource on renderView,
     * keeps its wave filter and reports success. Any exception thrown along the way goes to
     * onError instead, and onSuccess is then skipped.
     */
    private void renderFilter(RenderCallback renderCallback) {
        try
        {
            // Update surface size.
            // 更新表面大小.
            RenderPipeline renderPipeline = this.renderPipeline;
            int width = this.sourceBitmap.getWidth();
            int height = this.sourceBitmap.getHeight();
            renderPipeline.width = width;
            renderPipeline.height = height;
            // Width and height are assigned before updateSize so that the resize uses the bitmap's
            // dimensions, for example 1080x1350 for a bitmap of that size.
            renderPipeline.updateSize();
            // Create the bitmap render source.
            // 创建位图呈现源.
            Bitmap bitmap = this.sourceBitmap;
            RenderSource bitmapSource = new BitmapSource(bitmap);
            // Specify viewport size.
            // 指定视口大小.
            bitmapSource.setViewport(this.outputSize);
            // Set render output path.
            // 设置呈现输出路径.
            bitmapSource.outputPath = this.outputPath;
            bitmapSource.recordVideo = true;
            bitmapSource.recordAudio = false;
            // into() attaches the source to renderView and returns a new pipeline, which replaces
            // the one resized above; from here on only the new pipeline is referenced.
            RenderPipeline pipeline = bitmapSource.into(this.renderView);
            this.renderPipeline = pipeline;
            // Obtain the wave filter object.
            // 获取波浪滤镜对象.
            Iterator<RenderNode> it = pipeline.nodes.iterator();
            // If several nodes are WaveFilter, the loop keeps the last one; if none is found,
            // waveFilter keeps its previous value.
            while (it.hasNext()) {
                RenderNode next = it.next();
                if (next instanceof WaveFilter) {
                    this.waveFilter = (WaveFilter) next;
                }
            }
            // Success is reported only after waveFilter has been looked up, so the callback can
            // already use it.
            renderCallback.onSuccess(Boolean.TRUE);
        } catch (Exception e) {
            renderCallback.onError(e);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleWrapper before the activity uses it, so resources
        // resolve through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);

        backButton = findViewById(R.id.back);
        adsBannerContainer = findViewById(R.id.adsBannerContainer);
        speedSizeLayout = findViewById(R.id.speedSizeLayout);
        waveSizeLayout = findViewById(R.id.waveSizeLayout);
        exportButton = findViewById(R.id.export);
        animationOptions = findViewById(R.id.animationOptions);
        renderView = findViewById(R.id.render_view);
        renderPipeline = new RenderPipeline();
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        speedSeekBar = findViewById(R.id.speedSeekBar);
        waveSeekBar = findViewById(R.id.waveSeekBar);
        speedValue = findViewById(R.id.speedValue);
        waveValue = findViewById(R.id.waveValue);
        bottomBar = findViewById(R.id.smoothBottomBar);
        container = findViewById(R.id.container);
        loadingIndicator = findViewById(R.id.loadingAnimation);
        bgBottomBar = findViewById(R.id.bgSmoothBottomBar);
        topLayout = findViewById(R.id.topLayout);
        seekBarsLayout = findViewById(R.id.seekBarsLayout);
        saveDialog = new SaveDialog(getApplicationContext(), this);
        adManager = new AdManager(this);
        // The file name carries the creation time in milliseconds, so each new editor instance
        // writes a distinct mp4, while every render within one instance reuses the same path.
        String path = FileStorage.getOutputFile("WAVES_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        this.outputPath = path;
        // ClickListener takes this activity plus an index that tells its instances apart: 0 for
        // back, 1 for export and 2 for the animation options.
        backButton.setOnClickListener(new ClickListener(this, 0));
        exportButton.setOnClickListener(new ClickListener(this, 1));

        // Load the picked image as a bitmap.
        imagePath = getIntent().getStringExtra("imagePath");

        // Glide decodes imagePath as a Bitmap with the DEFAULT disk strategy and a center-crop
        // transform, and ImageLoadListener receives the decoded bitmap.
        RequestManager requestManager = Glide.get(this).getRequestManager(this);
        BaseImageOptions imageOptions = new RequestBuilder(requestManager.glide, requestManager, Bitmap.class, requestManager.context)
                .apply(RequestManager.DECODE_TYPE_BITMAP).load(imagePath);
        RequestBuilder requestBuilder = (RequestBuilder) imageOptions.transform(DiskStrategy.DEFAULT, new CenterCropTransform(), true);
        requestBuilder.into(new ImageLoadListener(this), requestBuilder);

        bottomBar.setItemFontFamily(R.font.bold_font);
        bottomBar.setOnItemSelectedListener(new BottomBarListener(this, 0));
        FloatSeekBar speedBar = speedSeekBar;
        speedBar.min = 0.1f;
        speedBar.max = 1.0f;
        speedBar.setValue(0.5f);
        // The label shows the value divided by the larger of 1.0 and 0.1, times 100: 0.5 / 1.0 *
        // 100 = 50.
        int speedPercent = (int) ((0.5 / Math.max(1.0f, 0.1f)) * 100.0);
        this.speedValue.setText(String.valueOf(speedPercent));
        this.speedSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

        FloatSeekBar waveBar = waveSeekBar;
        waveBar.min = 1.0f;
        waveBar.max = 10.0f;
        waveBar.setValue(1.6f);
        // The wave bar uses the same rule: 1.6 / max(10.0, 1.0) * 100 = 16.
        int wavePercent = (int) ((1.6 / Math.max(10.0f, 1.0f)) * 100.0);
        waveValue.setText(String.valueOf(wavePercent));
        waveSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        animationOptions.setOnClickListener(new ClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdManager manager = this.adManager;
        if (manager != null) {
            BaseAdView baseAdView = manager.adView;
            if (baseAdView != null) {
                baseAdView.destroy();
            }
            IronSourceBannerLayout ironSourceBannerLayout = manager.bannerLayout;
            if (ironSourceBannerLayout != null) {
                IronSource.destroyBanner(ironSourceBannerLayout);
            }
        }
        SaveDialog dialog = saveDialog;
        if (dialog != null && dialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        AdManager adManager = this.adManager;
        if (adManager != null) {
            BaseAdView baseAdView = adManager.adView;
            if (baseAdView != null) {
                baseAdView.pause();
            }
            // The banner SDK is paused with adManager's activity even when no adView exists;
            // onResume mirrors this order.
            IronSource.onPause(adManager.activity);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdManager adManager = this.adManager;
        if (adManager != null) {
            BaseAdView baseAdView = adManager.adView;
            if (baseAdView != null) {
                baseAdView.resume();
            }
            IronSource.onResume(adManager.activity);
        }
    }
}
