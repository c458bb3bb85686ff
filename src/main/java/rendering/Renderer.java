package rendering;

/** The first stage of a pipeline: it produces the source texture of each frame. */
public abstract class Renderer extends RenderNode {
}
