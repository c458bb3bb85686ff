package codec;

import java.nio.ShortBuffer;

/** PCM samples of a decoder output buffer (bufferIndex -1: end of stream), or the overflow kept for the next encoder input. */
public class AudioBuffer {
    public int bufferIndex;
    public long presentationTimeUs;
    /**
     * A view on the decoder's output buffer, valid only until that buffer is released.
     */
    public ShortBuffer data;
}
