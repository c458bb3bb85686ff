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
    public RenderPipeline pipeline;
    public ScaleMode scaleMode = ScaleMode.CENTER_INSIDE;
    public int orientationMode;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    public void setScaleType(ScaleMode mode) {
        scaleMode = mode;
    }

    public void setOrientationMode(int mode) {
        orientationMode = mode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
