package maa.waves_effect.waves_filter.utils.ezfilters.core.environment;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rendering.RenderPipeline;
import scaling.ScaleMode;

/** A GL view that draws the current pipeline every frame, fitted to the view. */
public class SurfaceFitView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * volatile because it is set on the main thread and read on the GL thread every frame.
     */
    public volatile RenderPipeline pipeline;
    public ScaleMode scaleMode = ScaleMode.CENTER_INSIDE;
    /** 0 portrait, 1 landscape: the content turns with the device, so its aspect is inverted. */
    public int orientationMode;
    /** The content's width / height in portrait; RenderSource.into sets it. */
    public float aspect = 1;
    public int surfaceWidth, surfaceHeight;
    /**
     * The pipeline drawn last, used only on the GL thread and released there when it is replaced.
     */
    RenderPipeline drawn;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A GLES 2.0 context, which RenderNode's shaders need.
        setEGLContextClientVersion(2);
        // Must follow setEGLContextClientVersion, which throws once a renderer is set.
        setRenderer(this);
    }

    public void setScaleType(ScaleMode mode) {
        scaleMode = mode;
    }

    public void setOrientationMode(int mode) {
        orientationMode = mode;
    }

    /** Where the content goes in the view: {x, y, width, height}. */
    public int[] viewport() {
        // Landscape uses 1 / aspect, so an aspect of 0.5 is fitted as 2.
        return scaleMode.fit(surfaceWidth, surfaceHeight, orientationMode == 1 ? 1 / aspect : aspect);
    }

    /** A new GL context: the pipeline's objects are made again. */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (pipeline != null) pipeline.release();
        // Counted as drawn so that onDrawFrame does not release it a second time.
        drawn = pipeline;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** Draws the current pipeline, after freeing the one it replaced. */
    @Override
    public void onDrawFrame(GL10 gl) {
        RenderPipeline current = pipeline;
        // Released on the GL thread, where its GL objects live.
        if (drawn != current && drawn != null) drawn.release();
        drawn = current;
        if (current != null) current.drawFrame(viewport());
    }
}
