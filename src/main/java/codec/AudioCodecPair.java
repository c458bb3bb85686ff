package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/** The audio decoder and encoder of a transcode, and the decoded buffers waiting for the encoder. */
public final class AudioCodecPair {
    public final MediaCodec decoder, encoder;
    public final MediaFormat outputFormat;
    public MediaFormat decoderOutputFormat;
    public int sampleRate, inputChannelCount, outputChannelCount;
    public ChannelMode remixer;
    public final AudioBuffer overflowBuffer = new AudioBuffer();
    public final Queue<AudioBuffer> pendingBuffers = new ArrayDeque<>();
    public final ArrayDeque<AudioBuffer> freeBuffers = new ArrayDeque<>();

    public AudioCodecPair(MediaCodec decoder, MediaCodec encoder, MediaFormat outputFormat) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.outputFormat = outputFormat;
    }

    /** Queues the decoder's output buffer for the encoder; index -1 queues the end of stream. */
    public void enqueueDecodedBuffer(int bufferIndex, long presentationTimeUs) {
        // A buffer from freeBuffers is reused when there is one; otherwise a new one is allocated.
        AudioBuffer buffer = freeBuffers.isEmpty() ? new AudioBuffer() : freeBuffers.poll();
        buffer.bufferIndex = bufferIndex;
        buffer.presentationTimeUs = presentationTimeUs;
        if (bufferIndex >= 0) {
            ByteBuffer bytes = decoder.getOutputBuffer(bufferIndex);
            // The short view reads with the ByteBuffer's byte order as it is at this point.
            buffer.data = bytes.asShortBuffer();
            if (overflowBuffer.data == null) {
                // Room for a whole buffer turned from mono to stereo; empty at first.
                overflowBuffer.data = ShortBuffer.allocate(bytes.capacity());
                ((Buffer) overflowBuffer.data).limit(0);
            }
        }
        // End of stream is queued too, so the encoder side meets it after all earlier data.
        pendingBuffers.add(buffer);
    }

    /** How long that many samples (of all channels) last. */
    public long durationUs(int samples, int channels) {
        // E.g. 88200 samples, stereo, at 44100 Hz: 88200 * 1000000 / 88200 = 1000000 µs. Long math
        // keeps large sample counts from overflowing; a sampleRate of 0 throws
        // ArithmeticException.
        return samples * 1_000_000L / ((long) sampleRate * channels);
    }
}
