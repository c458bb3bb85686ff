package sources;

import helpers.ViewportSize;
import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;
import rendering.RenderPipeline;
import rendering.Renderer;

/** An input of the render pipeline (a picture or the camera) and the settings of its output. */
public abstract class RenderSource {
    public ViewportSize viewport;
    public String outputPath;
    public boolean recordVideo;
    public boolean recordAudio;

    public RenderSource setViewport(ViewportSize viewport) {
        this.viewport = viewport;
        return this;
    }

    public abstract float aspectRatio(SurfaceFitView host);

    public abstract Renderer obtainRenderer(SurfaceFitView host);

    /** Builds the pipeline from this source and shows it in the view. */
    public RenderPipeline into(SurfaceFitView view) {
        RenderPipeline pipeline = new RenderPipeline();
        pipeline.nodes.add(obtainRenderer(view));
        pipeline.init();
        view.pipeline = pipeline;
        return pipeline;
    }
}
