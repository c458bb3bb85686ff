package codec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.view.Surface;

import java.io.IOException;

import rendering.RenderNode;

/**
 * Decodes a video track into a SurfaceTexture, hands each frame to the callback, which draws it into the encoder's
 * surface, and encodes that into the sink. Runs on the calling thread, which must not be the main one: the
 * SurfaceTexture tells of new frames there.
 */
public final class TrackWriter implements SurfaceTexture.OnFrameAvailableListener {
    public interface FrameCallback {
        void onFrame(long frameTimeUs, int textureId, float[] matrix, long timestampNs);
    }

    final MediaExtractor extractor;
    final int trackIndex;
    final MediaFormat outputFormat;
    final MuxerSink sink;
    final FrameCallback callback;
    final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    final float[] matrix = new float[16];
    public boolean finished;
    boolean decoded, extracted, frameAvailable;
    SurfaceEncoder encoder;
    MediaCodec decoder;
    SurfaceTexture texture;
    Surface surface;
    int textureId;

    public TrackWriter(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat, MuxerSink sink, FrameCallback callback) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.outputFormat = outputFormat;
        this.sink = sink;
        this.callback = callback;
    }

    /** Selects the track and starts the encoder, with its EGL context current on this thread, and the decoder. */
    public void start() throws IOException {
        // Other tracks of the extractor may also be selected, which is why step() checks each
        // sample's track.
        extractor.selectTrack(trackIndex);
        encoder = new SurfaceEncoder(outputFormat, sink);
        // This context must be current before the texture is made, so the texture belongs to the
        // encoder's context.
        encoder.makeCurrent();
        texture = new SurfaceTexture(textureId = RenderNode.newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
        texture.setOnFrameAvailableListener(this);
        surface = new Surface(texture);
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // The decoder renders into the SurfaceTexture's surface rather than handing out bytes.
        decoder.configure(format, surface, null, 0);
        decoder.start();
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This runs on another thread; notifyAll wakes the wait in step().
        frameAvailable = true;
        notifyAll();
    }

    /** One round of encoder output, decoder output and decoder input, none waiting for the codecs; true if data moved. */
    public boolean step() throws IOException {
        if (finished) return false;
        // The drain does not wait, and its end-of-stream flag is what ends step().
        boolean moved = encoder.drain(0);
        finished = encoder.finished;
        if (!decoded) {
            int ix = decoder.dequeueOutputBuffer(info, 0);
            if (ix >= 0) {
                // An empty buffer, such as the end-of-stream one, is released unrendered, since no
                // frame would arrive to wait for.
                boolean render = info.size > 0;
                decoder.releaseOutputBuffer(ix, render);
                if (render) {
                    synchronized (this) {
                        try {
                            // The wait lasts at most one second; on timeout, step() goes on and
                            // latches whatever frame the texture holds.
                            if (!frameAvailable) wait(1000);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        // Reset so that the next rendered buffer waits for its own frame.
                        frameAvailable = false;
                    }
                    texture.updateTexImage();
                    texture.getTransformMatrix(matrix);
                    callback.onFrame(info.presentationTimeUs, textureId, matrix, texture.getTimestamp());
                    // The decoder's time in µs becomes ns for EGL, e.g. 33366 µs is 33366000 ns.
                    encoder.swap(info.presentationTimeUs * 1000);
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // A surface-input encoder is told of the end here, since it gets no input
                    // buffers.
                    encoder.codec.signalEndOfInputStream();
                    decoded = true;
                }
            }
            moved |= ix != MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        int track = extractor.getSampleTrackIndex();
        // A negative index means the extractor has no samples left. Samples of other tracks are
        // left alone.
        if (!extracted && (track == trackIndex || track < 0)) {
            int ix = decoder.dequeueInputBuffer(0);
            if (ix >= 0) {
                // With no samples left, nothing is read and the end of stream is queued instead.
                int size = track < 0 ? -1 : extractor.readSampleData(decoder.getInputBuffer(ix), 0);
                extracted = size < 0;
                if (extracted) decoder.queueInputBuffer(ix, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                else decoder.queueInputBuffer(ix, 0, size, extractor.getSampleTime(), 0);
                extractor.advance();
                moved = true;
            }
        }
        return moved;
    }

    /** Releases the codecs, the SurfaceTexture and the EGL context; not the extractor nor the muxer. */
    public void release() {
        decoder.stop();
        decoder.release();
        surface.release();
        texture.release();
        // The context is unbound from this thread before the encoder destroys it.
        EGL14.eglMakeCurrent(encoder.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        encoder.release();
    }
}
