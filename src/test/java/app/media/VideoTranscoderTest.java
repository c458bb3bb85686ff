/*
 * Robolectric tests for the media export code: how VideoTranscoder reads rotation and reports a
 * failed export, when MuxerSink starts writing, how ChannelMode remixes samples, how
 * AudioCodecPair queues decoded buffers and turns sample counts into times, and what FileStorage's
 * formats and number parsing give. The helpers register fake tracks and metadata with
 * Robolectric's shadows, wrap remix calls, and build buffer infos, so each test drives the real
 * classes without media files.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import codec.AudioBuffer;
import codec.AudioCodecPair;
import codec.ChannelMode;
import codec.MuxerSink;
import storage.FileStorage;

@RunWith(RobolectricTestRunner.class)
public class VideoTranscoderTest {
    /**
     * The 1920x1080 AVC track and the rotation string are registered under the same path before
     * the transcoder is built, so its constructor reads these fakes; a null formatRotation leaves
     * KEY_ROTATION unset.
     */
    private static VideoTranscoder open(String path, int mode, Integer formatRotation, String metaRotation) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        if (formatRotation != null) format.setInteger(MediaFormat.KEY_ROTATION, formatRotation);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, metaRotation);
        return new VideoTranscoder(path, mode);
    }

    /**
     * The output gets only room shorts, so the result shows how far the mode gets before running
     * out of space.
     */
    private static short[] remix(ChannelMode mode, int room, short... in) {
        ShortBuffer input = ShortBuffer.wrap(in), out = ShortBuffer.allocate(room);
        mode.remix(input, out);
        // After remix, out.position() is the number of shorts written; flip makes just those
        // readable.
        short[] result = new short[out.position()];
        ((ShortBuffer) out.flip()).get(result);
        return result;
    }

    /**
     * Offset 0 and no flags; only the size and the presentation time vary.
     */
    private static MediaCodec.BufferInfo info(int size, long timeUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, timeUs, 0);
        return info;
    }

    @Test
    public void readMetadataSwapsSizeForQuarterTurnsInBothModes() {
        VideoTranscoder fromFormat = open("/a.mp4", 0, 90, "0"), fromRetriever = open("/b.mp4", 1, null, "270");
        VideoTranscoder halfTurn = open("/c.mp4", 1, null, "180");
        // Mode 0 takes rotation from the track format (90, so 1920x1080 becomes 1080x1920 although
        // the metadata says 0). Mode 1 takes it from the retriever: 270 swaps the sides, 180
        // leaves them as they are.
        assertArrayEquals(new int[]{1080, 1920, 1080, 1920, 1920, 1080}, new int[]{fromFormat.width, fromFormat.height,
                fromRetriever.width, fromRetriever.height, halfTurn.width, halfTurn.height});
    }

    @Test
    public void modeZeroExportPassesOnAWriteFailure() {
        VideoTranscoder transcoder = open("/d.mp4", 0, null, "0");
        // The output folder does not exist, so writing fails and the IOException reaches the
        // caller.
        assertThrows(IOException.class, () -> transcoder.exportToFile(1920, 1080, "/missing-folder/out.mp4"));
    }

    @Test
    public void muxerSinkStartsOnceItsLayoutsTracksAreAdded() throws Exception {
        File both = File.createTempFile("both", ".mp4"), video = File.createTempFile("video", ".mp4");
        MuxerSink sink = new MuxerSink(new MediaMuxer(both.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
        sink.addTrack(1, MediaFormat.createVideoFormat("video/avc", 2, 2));
        ByteBuffer sample = ByteBuffer.wrap("VV".getBytes());
        // With the default layout, a video track alone does not start the muxer: the sample is
        // held and the file stays empty.
        sink.writeSampleData(1, sample, info(2, 0));
        // The held sample is copied: writing X into the caller's buffer afterwards still yields VV
        // in the file.
        sample.put(0, (byte) 'X');
        assertEquals(0, both.length());
        sink.addTrack(2, FileStorage.createAudioFormat(44100, AudioFormat.CHANNEL_OUT_MONO, 1));
        sink.writeSampleData(2, ByteBuffer.wrap("A".getBytes()), info(1, 0));
        sink.muxer.stop();
        sink.muxer.release();
        // The muxer here writes the raw sample bytes, so the file text shows that the held video
        // came out first, then the audio.
        assertEquals("VVA", new String(Files.readAllBytes(both.toPath())));

        sink = new MuxerSink(new MediaMuxer(video.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
        // With trackLayout set to 1, the single video track is enough to start, and its sample is
        // written at once.
        sink.trackLayout = 1;
        sink.addTrack(1, MediaFormat.createVideoFormat("video/avc", 2, 2));
        sink.writeSampleData(1, ByteBuffer.wrap("V".getBytes()), info(1, 0));
        sink.muxer.stop();
        sink.muxer.release();
        assertEquals("V", new String(Files.readAllBytes(video.toPath())));
    }

    @Test
    public void channelModesRemixAsFarAsOutputHasRoom() {
        // DOWNMIX averages each pair: (100 + 300) / 2 = 200 and (-50 - 150) / 2 = -100. UPMIX
        // doubles each sample, but room 5 holds only two pairs, so 9 is dropped. PASSTHROUGH
        // copies until its 2 slots are full.
        assertArrayEquals(new short[]{200, -100}, remix(ChannelMode.DOWNMIX, 8, (short) 100, (short) 300, (short) -50, (short) -150));
        assertArrayEquals(new short[]{7, 7, -3, -3}, remix(ChannelMode.UPMIX, 5, (short) 7, (short) -3, (short) 9));
        assertArrayEquals(new short[]{1, 2}, remix(ChannelMode.PASSTHROUGH, 2, (short) 1, (short) 2, (short) 3));
    }

    @Test
    public void decodedBuffersQueueInOrderBeforeTheEndOfStream() throws Exception {
        // Robolectric's codec passes raw audio through, which yields a real output buffer index to
        // hand to the pair.
        MediaCodec decoder = MediaCodec.createDecoderByType("audio/raw");
        decoder.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 2), null, null, 0);
        decoder.start();
        int in = decoder.dequeueInputBuffer(0);
        decoder.getInputBuffer(in).asShortBuffer().put(new short[]{5, -5});
        // Four bytes hold the two shorts, stamped at 1234 microseconds.
        decoder.queueInputBuffer(in, 0, 4, 1234, 0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out = decoder.dequeueOutputBuffer(info, 0);
        // A format change may come first; it is skipped once to reach the data buffer.
        if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) out = decoder.dequeueOutputBuffer(info, 0);
        AudioCodecPair pair = new AudioCodecPair(decoder, null, null);
        pair.enqueueDecodedBuffer(out, info.presentationTimeUs);
        // Index -1 marks the end of the stream, and it queues after the data buffer.
        pair.enqueueDecodedBuffer(-1, 0);
        AudioBuffer first = pair.pendingBuffers.poll(), end = pair.pendingBuffers.poll();
        assertEquals(out, first.bufferIndex);
        assertEquals(1234, first.presentationTimeUs);
        assertEquals(5, first.data.get(0));
        assertEquals(-5, first.data.get(1));
        assertEquals(-1, end.bufferIndex);
        // Both samples fit in the queued buffer, so nothing is left in the overflow buffer.
        assertFalse(pair.overflowBuffer.data.hasRemaining());
    }

    @Test
    public void audioTimesCountSamplesOfAllChannels() {
        AudioCodecPair pair = new AudioCodecPair(null, null, null);
        pair.sampleRate = 44100;
        // 1024 samples over 2 channels are 512 frames; 512 / 44100 s is 11609.97 µs, truncated to
        // 11609. 44100 mono samples are exactly one second.
        assertEquals(11609, pair.durationUs(1024, 2));
        assertEquals(1_000_000, pair.durationUs(44100, 1));
    }

    @Test
    public void fileStorageFormatsAndNumberFallbacks() {
        MediaFormat video = FileStorage.createVideoFormat(640, 480, 2_000_000);
        assertEquals("video/avc", video.getString(MediaFormat.KEY_MIME));
        assertArrayEquals(new int[]{640, 480, 2_000_000, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface},
                new int[]{video.getInteger(MediaFormat.KEY_WIDTH), video.getInteger(MediaFormat.KEY_HEIGHT),
                        video.getInteger(MediaFormat.KEY_BIT_RATE), video.getInteger(MediaFormat.KEY_COLOR_FORMAT)});
        MediaFormat audio = FileStorage.createAudioFormat(48000, AudioFormat.CHANNEL_OUT_MONO, 1);
        // AAC formats carry the MIME type "audio/mp4a-latm".
        assertEquals("audio/mp4a-latm", audio.getString(MediaFormat.KEY_MIME));
        assertArrayEquals(new int[]{48000, 1, AudioFormat.CHANNEL_OUT_MONO}, new int[]{audio.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                audio.getInteger(MediaFormat.KEY_CHANNEL_COUNT), audio.getInteger(MediaFormat.KEY_CHANNEL_MASK)});
        // Integer.parseInt throws NumberFormatException on null, empty and non-numeric text alike,
        // so all three give the default.
        assertArrayEquals(new int[]{0, 1, 7, 42}, new int[]{FileStorage.toInt(0, null), FileStorage.toInt(1, ""),
                FileStorage.toInt(7, "x"), FileStorage.toInt(0, "42")});
    }
}
