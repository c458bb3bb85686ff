package camera;

import android.hardware.Camera;

import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;
import rendering.Renderer;
import sources.RenderSource;

/** Input source: the camera preview. */
public class CameraRenderSource extends RenderSource {
    public final Camera camera;
    public final Camera.Size previewSize;
    public Renderer renderer;

    public CameraRenderSource(Camera camera, Camera.Size previewSize) {
        this.camera = camera;
        this.previewSize = previewSize;
    }

    @Override
    public float aspectRatio(SurfaceFitView host) {
        return previewSize.height * 1.0f / previewSize.width;
    }

    @Override
    public Renderer obtainRenderer(SurfaceFitView host) {
        if (renderer == null) renderer = new Renderer() {
        };
        return renderer;
    }
}
