package rendering;

import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.media.Frame;
import buffers.FrameBuffer;
import filters.WaveFilter;
import codec.FrameSizer;
import codec.MuxerSink;
import codec.SurfaceEncoder;
import scaling.ScaleMode;
import storage.FileStorage;

/** The chain of render nodes, from the source's renderer to the screen and the recorder. */
public class RenderPipeline {
    public int width, height;
    public final List<RenderNode> nodes = new ArrayList<>();
    /** Set from startRecording to stopRecording. */
    public volatile boolean recording;
    /** Where the recording goes; null when the source records nothing. */
    public String outputPath;
    /** Frames come from a file being transcoded: the waves move with the frames' times. */
    public boolean exporting;
    /**
     * Must be set before enqueue, which sizes the intermediate framebuffers from it.
     */
    FrameSizer frameSizer;
    /**
     * Two framebuffers used in turn by draw(), so a node never samples the texture it is rendering
     * into.
     */
    final FrameBuffer frames = new FrameBuffer(2);
    /**
     * Volatile because stopRecording reads it from another thread while the GL thread creates and
     * clears it.
     */
    volatile SurfaceEncoder recorder;

    public void init() {
        nodes.add(new WaveFilter());
    }

    public void updateSize() {
        for (RenderNode node : nodes) {
            node.width = width;
            node.height = height;
        }
    }

    public void setFrameSizer(FrameSizer frameSizer) {
        this.frameSizer = frameSizer;
    }

    public void addNode(RenderNode node) {
        nodes.add(node);
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateSize();
    }

    public void startRecording() {
        recording = true;
    }

    /** Finishes the recording; returns once the file is complete. */
    public void stopRecording() {
        // Only the flag is cleared here. The GL thread sees it in drawFrame, records that frame,
        // then calls endRecording.
        recording = false;
        synchronized (this) {
            // Returns at once when nothing is recording. On interrupt it returns before the file
            // is finished.
            while (recorder != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Draws one frame of the source into the viewport {x, y, width, height} of the current surface, and records it. */
    public void drawFrame(int[] viewport) {
        Renderer source = (Renderer) nodes.get(0);
        long now = System.nanoTime();
        int texture = draw(source.texture(), source.matrix, width, height, viewport, now);
        // The encoder is made lazily on the GL thread at the first frame after startRecording. The
        // bit rate is width * height * 4, so 1280x720 gives 3,686,400 bit/s.
        if (recording && recorder == null && outputPath != null) {
            try {
                MuxerSink sink = new MuxerSink(new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
                // Layout 1 lets the muxer start with the video track alone, without waiting for an
                // audio track.
                sink.trackLayout = 1;
                recorder = new SurfaceEncoder(FileStorage.createVideoFormat(width, height, width * height * 4), sink);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (recorder == null) return;
        // The screen's EGL surfaces and context are saved here and restored after the encoder's
        // surface is drawn, so the next frame goes to the screen again.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW), read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        recorder.makeCurrent();
        GLES20.glViewport(0, 0, width, height);
        // Only the last node is drawn again, from its input, at the full output size instead of
        // the screen viewport.
        nodes.get(nodes.size() - 1).draw(texture, RenderNode.IDENTITY, now);
        recorder.swap(now);
        EGL14.eglMakeCurrent(display, draw, read, context);
        while (recorder.drain(0)) ;
        // Ends the recording after this frame's drawing has been recorded.
        if (!recording) endRecording();
    }

    /** Draws a decoded video frame into the current surface, fitted to the output size. */
    public void enqueue(Frame frame) {
        nodes.get(0).external = true;
        // Intermediate passes use the frame sizer's size, and the screen shows the frame
        // letterboxed. When exporting, the frame's own time drives the waves.
        draw(frame.textureId, frame.matrix, frameSizer.width, frameSizer.height,
                ScaleMode.CENTER_INSIDE.fit(width, height, (float) frame.width / frame.height),
                exporting ? frame.timestampNs : System.nanoTime());
    }

    /**
     * Runs the texture through the nodes, each but the last into a framebuffer of w x h; the last draws into the
     * viewport of the current surface. Returns the last node's input.
     */
    int draw(int texture, float[] matrix, int w, int h, int[] viewport, long now) {
        int last = nodes.size() - 1;
        for (int i = 0; i < last; i++) {
            // With three nodes, node 0 writes buffer 0 and node 1 reads it while writing buffer 1.
            int out = frames.bind(i % 2, w, h);
            nodes.get(i).draw(texture, matrix, now);
            texture = out;
            matrix = RenderNode.IDENTITY;
        }
        // The last node draws to the default framebuffer, which is whatever surface is current.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        nodes.get(last).draw(texture, matrix, now);
        // Returned so the recorder can redraw just the last node.
        return texture;
    }

    void endRecording() {
        // Blocks the GL thread, draining with a 10 ms timeout until the encoder reports the end of
        // the stream.
        recorder.codec.signalEndOfInputStream();
        while (!recorder.finished) recorder.drain(10_000);
        // The encoder is released before the muxer is stopped.
        recorder.release();
        recorder.sink.muxer.stop();
        recorder.sink.muxer.release();
        synchronized (this) {
            // Cleared under the lock and followed by notifyAll so that stopRecording wakes up.
            recorder = null;
            notifyAll();
        }
    }

    /** Frees the GL objects (made again at the next frame) and finishes a recording in progress. */
    public void release() {
        // The recording is finished before the nodes and framebuffers are freed.
        if (recorder != null) {
            recording = false;
            endRecording();
        }
        for (RenderNode node : nodes) node.release();
        frames.release();
    }
}
