package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Starts the muxer once every track of its layout is added (1 video, 2 audio), keeping copies of earlier samples until then. */
public final class MuxerSink {
    public final MediaMuxer muxer;
    /** 1: video only; 0: video and audio. */
    public int trackLayout;
    /**
     * These arrays are indexed by kind, 1 for video and 2 for audio; slot 0 stays unused.
     */
    final MediaFormat[] formats = new MediaFormat[3];
    final int[] tracks = new int[3];
    final List<Sample> waiting = new ArrayList<>();
    boolean started;

    static final class Sample {
        final int kind;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        Sample(int kind, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.kind = kind;
            // The codec reuses its buffer once released, so a waiting sample must own a copy of
            // its bytes.
            this.data = ByteBuffer.allocate(info.size);
            ((Buffer) data).limit(info.offset + info.size).position(info.offset);
            ((Buffer) this.data.put(data)).flip();
            // The copy starts at 0, so the offset in the info is rewritten to 0.
            this.info.set(0, info.size, info.presentationTimeUs, info.flags);
        }
    }

    public MuxerSink(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    public void addTrack(int kind, MediaFormat format) {
        if (formats[kind] != null) throw new IllegalStateException("Track " + kind + " added twice.");
        formats[kind] = format;
        // The muxer waits for video, and also for audio when the layout is 0.
        if (formats[1] == null || trackLayout == 0 && formats[2] == null) return;
        // Layout 1 adds track 1 only; layout 0 adds tracks 1 and 2.
        for (int k = 1; k <= 2 - trackLayout; k++) tracks[k] = muxer.addTrack(formats[k]);
        muxer.start();
        started = true;
        // Held samples are written in arrival order, before any new one.
        for (Sample s : waiting) muxer.writeSampleData(tracks[s.kind], s.data, s.info);
        waiting.clear();
    }

    /** Writes the sample, or keeps a copy of it while the muxer waits for a track; empty samples are skipped. */
    public void writeSampleData(int kind, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (formats[kind] == null) throw new IllegalStateException("Track " + kind + " written before its format.");
        // Empty samples are skipped, even before the muxer starts.
        if (info.size == 0) return;
        if (started) muxer.writeSampleData(tracks[kind], data, info);
        else waiting.add(new Sample(kind, data, info));
    }
}
