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

    /**
     * Builds the pipeline (this source's renderer, then the nodes of init()) at the viewport's size, and shows it in
     * the view. It records video only at outputPath when recordVideo is set; recordAudio adds nothing yet.
     */
    public RenderPipeline into(SurfaceFitView view) {
        RenderPipeline pipeline = new RenderPipeline();
        // The renderer must be node 0, because drawFrame casts the first node to Renderer.
        pipeline.nodes.add(obtainRenderer(view));
        pipeline.init();
        // setViewport must be called first, or this line dereferences null.
        pipeline.width = viewport.width;
        pipeline.height = viewport.height;
        pipeline.updateSize();
        // Otherwise outputPath stays null, and drawFrame never creates an encoder.
        if (recordVideo) pipeline.outputPath = outputPath;
        view.aspect = aspectRatio(view);
        view.pipeline = pipeline;
        return pipeline;
    }
}
