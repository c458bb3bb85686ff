package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import java.io.IOException;

/** A video encoder drawn through an EGL window surface on its input surface; its output goes to the sink as track 1. */
public final class SurfaceEncoder {
    public final MediaCodec codec;
    public final MuxerSink sink;
    public final EGLDisplay display;
    final EGLContext context;
    final EGLSurface surface;
    final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    public boolean finished;

    /** The EGL context shares its objects with the context current on this thread, if any. */
    public SurfaceEncoder(MediaFormat format, MuxerSink sink) throws IOException {
        this.sink = sink;
        codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        // Configure must come before createInputSurface, which must come before start.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version lands in version[0] and the minor in version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        // EGL_RECORDABLE_ANDROID asks for a config whose surfaces a video encoder can take.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE},
                0, configs, 0, 1, version, 0);
        // Sharing with the current context lets textures made there be drawn here. When no context
        // is current, nothing is shared.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.eglGetCurrentContext(),
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], codec.createInputSurface(), new int[]{EGL14.EGL_NONE}, 0);
        codec.start();
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /** Hands what was drawn to the encoder as the frame of that time. */
    public void swap(long timeNs) {
        // The time must be set before the swap, which submits the frame with it.
        EGLExt.eglPresentationTimeANDROID(display, surface, timeNs);
        EGL14.eglSwapBuffers(display, surface);
    }

    /** Moves one output of the encoder to the sink; returns whether there was one. */
    public boolean drain(long timeoutUs) {
        int ix = codec.dequeueOutputBuffer(info, timeoutUs);
        // The format arrives before the first sample, and it makes the sink add the video track.
        if (ix == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            sink.addTrack(1, codec.getOutputFormat());
        } else if (ix >= 0) {
            // Codec config data is not written as a sample; the muxer gets it from the output
            // format.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) sink.writeSampleData(1, codec.getOutputBuffer(ix), info);
            codec.releaseOutputBuffer(ix, false);
            finished = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        } else {
            // Try-again-later and the other info codes count as no output.
            return false;
        }
        return true;
    }

    public void release() {
        codec.stop();
        codec.release();
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
    }
}
