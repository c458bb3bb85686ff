package rendering;

/** One stage of the render pipeline. */
public class RenderNode {
    public int width, height;
}
