package buffers;

public class FrameBuffer {
    public final int count;

    public FrameBuffer(int count) {
        this.count = count;
    }
}
