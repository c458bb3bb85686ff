package rendering;

/** The first stage of a pipeline: it produces the source texture of each frame. */
public abstract class Renderer extends RenderNode {
    /** The transform of the source texture's coordinates. */
    public float[] matrix = IDENTITY;

    /** Readies this frame's source texture on the GL thread and returns it. */
    public abstract int texture();
}
