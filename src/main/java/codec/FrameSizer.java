package codec;

/** The size of the source frames, at which the pipeline's nodes draw before the output is fitted. */
public class FrameSizer {
    public int width, height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
