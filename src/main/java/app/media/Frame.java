package app.media;

/** One decoded video frame: its external texture, the texture's transform, its size and times. */
public final class Frame {
    public final int textureId, width, height;
    public final long frameTimeUs, timestampNs;
    /**
     * Held as passed, not copied, so later writes to the array show here.
     */
    public final float[] matrix;

    public Frame(int textureId, int width, int height, long frameTimeUs, long timestampNs, float[] matrix) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.frameTimeUs = frameTimeUs;
        this.timestampNs = timestampNs;
        this.matrix = matrix;
    }
}
