/*
 * Converts a video file into an MP4 file at a chosen output size, re-encoding the picture through
 * a render pipeline and, outside mode 0, also re-encoding the audio track. The constructor reads
 * the video track and its display size, rotation included, and keeps them in fields that the rest
 * of the class uses. exportToFile builds the render pipeline, opens a MediaMuxer and drives a
 * TrackWriter whose frame callback queues each decoded frame into the renderer. In the audio
 * branch one polling loop interleaves video steps with a decoder, remixer and encoder chain that
 * feeds the same muxer. The extractor opened while reading metadata is the one every later step
 * uses, and it is released when an export ends.
 */
package app.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import storage.FileStorage;
import rendering.RenderNode;
import rendering.RenderPipeline;
import codec.AudioBuffer;
import codec.AudioCodecPair;
import codec.ChannelMode;
import codec.FrameSizer;
import codec.MuxerSink;
import codec.TrackWriter;
import metadata.MetadataInfo;
import audio.AudioResampler;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * Transcodifica un video su file. Con mode 0 esporta solo la traccia video,
 * con gli altri valori anche la traccia audio.
 */
public final class VideoTranscoder {

    /**
     * Opened in readMetadata() and shared by the video TrackWriter and the audio decoding loop, so
     * both read samples from the same source; each path through exportToFile releases it.
     */
    public MediaExtractor extractor;
    /**
     * Result of FileStorage.findTracks(); it stays null when the source cannot be opened, and
     * export then writes nothing.
     */
    public TrackInfo trackInfo;

    /**
     * Built lazily by ensurePipeline() on first use, so every caller must go through that method
     * rather than reading this field directly.
     */
    public RenderPipeline renderer;
    public FrameSizer frameSizer;
    public AudioResampler resampler;

    public final String path;
    /**
     * Display size of the source after rotation; both stay 0 when no video format is found or
     * reading fails, and ensurePipeline() passes them to the FrameSizer.
     */
    public int width, height;
    /**
     * 0 selects the video-only branches; any other value selects the default branches, which also
     * carry audio when the source has an audio track.
     */
    public final int mode;

    /**
     * Legge subito i metadati del video indicato.
     */
    public VideoTranscoder(String videoPath, int action) {
        // mode and path are assigned before readMetadata() runs, because that method switches on
        // mode and opens path.
        this.mode = action;
        this.path = videoPath;
        readMetadata();
    }

    // ========================================================================
    // Lettura metadati
    // ========================================================================

    public final void readMetadata() {
        // Opens the extractor on path, finds the tracks and derives width and height from the
        // video format; every failure is logged and swallowed, so the constructor never throws
        // from here.
        switch (mode) {
            case 0:
                extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    // trackInfo is assigned before the null checks below, so a source without
                    // video still leaves a usable trackInfo for later checks.
                    trackInfo = FileStorage.findTracks(extractor);
                    if (trackInfo != null && trackInfo.videoFormat != null) {
                        MediaFormat format = trackInfo.videoFormat;
                        int w = format.getInteger(MediaFormat.KEY_WIDTH);
                        int h = format.getInteger(MediaFormat.KEY_HEIGHT);

                        int rotation = 0;
                        // The rotation key in the track format wins; the retriever is asked only
                        // when the format does not carry one.
                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                        } else {
                            MediaMetadataRetriever r = new MediaMetadataRetriever();
                            try {
                                r.setDataSource(path);
                                String rotStr = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                Log.d("VAPORGRAM","rotation = "+rotStr);
                                // When the retriever has no rotation value, parseInt(null) throws
                                // NumberFormatException, a subclass of IllegalArgumentException,
                                // so the first catch handles it and rotation stays 0.
                                rotation = Integer.parseInt(rotStr);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                Log.d("VAPORGRAM", "ERROR 1: ");
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                Log.d("VAPORGRAM", "ERROR 2: ");
                            } finally {
                                // Released in finally so the retriever is freed on both success
                                // and failure.
                                r.release();
                            }
                        }
                        // A quarter-turn swaps the axes: a 1920 by 1080 track with rotation 90
                        // gives width 1080 and height 1920; rotation 0 or 180 keeps them as they
                        // are.
                        if (rotation == 90 || rotation == 270) {
                            int tmp = w; w = h; h = tmp;
                        }
                        this.width = w;
                        this.height = h;
                    }
                } catch (Exception e) {
                    // Any failure here, including setDataSource or a missing width key, leaves
                    // width and height at their previous values, 0 on a fresh object.
                    e.printStackTrace();
                    Log.d("VAPORGRAM", "ERROR 3: ");
                }
                return;
            default:
                extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    // The default branch repeats the same steps as mode 0. It differs only in logging.
                    trackInfo = FileStorage.findTracks(extractor);
                    if (trackInfo != null && trackInfo.videoFormat != null) {
                        MediaFormat format = trackInfo.videoFormat;
                        int w = format.getInteger(MediaFormat.KEY_WIDTH);
                        int h = format.getInteger(MediaFormat.KEY_HEIGHT);

                        int rotation = 0;
                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                        } else {
                            MediaMetadataRetriever r = new MediaMetadataRetriever();
                            try {
                                r.setDataSource(path);
                                String rotStr = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                rotation = Integer.parseInt(rotStr);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } finally {
                                r.release();
                            }
                        }
                        if (rotation == 90 || rotation == 270) {
                            int tmp = w; w = h; h = tmp;
                        }
                        this.width = w;
                        this.height = h;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    // ========================================================================
    // Accoda frame video nel renderer
    // ========================================================================

    public final void queueFrame(Frame frame) {
        // Runs on the TrackWriter callback for each decoded frame; the first call builds the
        // pipeline if exportToFile has not already done so.
        switch (mode) {
            case 0:
                ensurePipeline();
                renderer.enqueue(frame);
                return;
            default:
                ensurePipeline();
                renderer.enqueue(frame);
                return;
        }
    }

    /**
     * Idempotent: the null check builds the pipeline only once. It reads width and height at that
     * moment, so it must run after readMetadata() has set them.
     */
    public final void ensurePipeline() {
        switch (mode) {
            case 0:
                if (renderer == null) {
                    frameSizer = new FrameSizer();
                    frameSizer.setSize(width, height);
                    renderer = new RenderPipeline();
                    renderer.init();
                    renderer.setFrameSizer(frameSizer);
                    // The final node is added last, after the FrameSizer has been attached, so
                    // frames reach a surface node at the end of the chain.
                    RenderNode finalSurface = new RenderNode();
                    renderer.addNode(finalSurface);
                }
                return;
            default:
                if (renderer == null) {
                    frameSizer = new FrameSizer();
                    frameSizer.setSize(width, height);
                    renderer = new RenderPipeline();
                    renderer.init();
                    renderer.setFrameSizer(frameSizer);
                    RenderNode finalSurface = new RenderNode();
                    renderer.addNode(finalSurface);
                }
                return;
        }
    }

    // ========================================================================
    // Crea TrackWriter con il sink appropriato
    // ========================================================================

    public final TrackWriter createTrackWriter(MediaFormat outputFormat, MuxerSink sink) {
        // Wraps the shared extractor and the video track index in a TrackWriter; the lambda turns
        // each decoded texture into a Frame and hands it to queueFrame(). trackInfo must be
        // non-null, which exportToFile checks before calling.
        switch (mode) {
            case 0:
                return new TrackWriter(
                        extractor, trackInfo.videoTrackIndex, outputFormat, sink,
                        (frameTimeUs, textureId, matrix, timestampNs) -> {
                            // width and height are read when each frame arrives, not when the
                            // writer is created, so they carry the rotated display size.
                            Frame frame = new Frame(textureId, width, height, frameTimeUs, timestampNs, matrix);
                            queueFrame(frame);
                        });
            default:
                return new TrackWriter(
                        extractor, trackInfo.videoTrackIndex, outputFormat, sink,
                        (frameTimeUs, textureId, matrix, timestampNs) -> {
                            Frame frame = new Frame(textureId, width, height, frameTimeUs, timestampNs, matrix);
                            queueFrame(frame);
                        });
        }
    }

    // ========================================================================
    // Export su file
    // ========================================================================

    public final void exportToFile(int ew, int eh, String outputPath) throws IOException {
        // Writes an MP4 at ew by eh to outputPath. Mode 0 always writes video only with a fixed
        // bitrate; other modes take the bitrate from the source metadata and add audio when the
        // source has an audio track.
        switch (mode) {
            case 0: {
                // Without a video format no muxer is created, so no output file is written. The
                // extractor opened by readMetadata() is released.
                if (trackInfo == null || trackInfo.videoFormat == null) { extractor.release(); return; }
                ensurePipeline();
                // The output size is set on the renderer while the FrameSizer keeps the source
                // size, so the pipeline scales from width by height to ew by eh.
                renderer.setOutputSize(ew, eh);
                renderer.exporting = true;
                // Mode 0 always encodes at 4,000,000 bits per second, whatever the source bitrate.
                MediaFormat outputVideoFormat = FileStorage.createVideoFormat(ew, eh, 4_000_000);
                MediaMuxer muxer = null;
                try {
                    muxer = new MediaMuxer(outputPath,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    MuxerSink sink = new MuxerSink(muxer);
                    // Layout 1 tells the sink that only a video track will be added.
                    sink.trackLayout = 1; // solo traccia video

                    TrackWriter videoWriter = createTrackWriter(outputVideoFormat, sink);
                    videoWriter.start();
                    // Polling loop: step() returning false means no progress this turn, so the
                    // thread sleeps 10 ms instead of spinning; the loop ends only when the writer
                    // reports finished.
                    while (!videoWriter.finished) {
                        if (!videoWriter.step()) {
                            try { Thread.sleep(10); } catch (InterruptedException e) { Log.d("VAPORGRAM", "ERROR 6: ");}
                        }
                    }
                    // The renderer and writer are released before the muxer is stopped, and the
                    // extractor last, since the writer reads from it until the end.
                    renderer.release();
                    videoWriter.release();
                    muxer.stop();
                    muxer.release();
                    extractor.release();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("VAPORGRAM", "** "+e.getMessage(), e);
                    // The failure is passed on to the caller after the muxer and extractor are
                    // released.
                    if (muxer != null) muxer.release();
                    extractor.release();
                    throw e;
                }
                return;
            }
            default: {
                // Same early exit as mode 0: without a video format no muxer is created and only
                // the extractor is released.
                if (trackInfo == null || trackInfo.videoFormat == null) { extractor.release(); return; }
                ensurePipeline();
                renderer.setOutputSize(ew, eh);
                renderer.exporting = true;
                // A second retriever reads container metadata; of the values gathered here only
                // bitrate is used later in this method.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                MetadataInfo metaVideo;
                try {
                    retriever.setDataSource(path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String brate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    String numTracks = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
                    metaVideo = new MetadataInfo();
                    try{
                        // An empty duration gives 0, and a value that fails to parse is also
                        // turned into 0 by the catch below.
                        long durationMs = TextUtils.isEmpty(duration) ? 0:Long.parseLong(duration);
                        metaVideo.durationMs = durationMs;
                    }catch (Exception exc){
                        exc.printStackTrace();
                        metaVideo.durationMs = 0;
                    }
                    metaVideo.width = FileStorage.toInt(0, videoWidth);
                    metaVideo.height = FileStorage.toInt(0, videoHeight);
                    metaVideo.bitrate = FileStorage.toInt(1, brate);
                    metaVideo.rotation = FileStorage.toInt(0, rotation);
                    metaVideo.trackCount = FileStorage.toInt(0, numTracks);
                    metaVideo.mimeType = mimeType;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // On any RuntimeException the metadata falls back to a fresh MetadataInfo, so
                    // the bitrate passed to the encoder below is that object's default.
                    metaVideo = new MetadataInfo();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The output video bitrate follows the source bitrate from the metadata, unlike
                // mode 0.
                MediaFormat videoFormat = FileStorage.createVideoFormat(ew, eh, metaVideo.bitrate);
                MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                MuxerSink sink1 = new MuxerSink(muxer);

                // The audio branch is taken only when findTracks() reported an audio format;
                // otherwise the else branch below writes video only.
                if (trackInfo.audioFormat != null) {
                    MediaFormat audioFormat = trackInfo.audioFormat;
                    /* ========= ogni chiave dentro la propria try/catch ========= */
                    int sampleRate   = 44_100;
                    // Defaults are 44,100 Hz and stereo; each key is read in its own try, so a
                    // missing key keeps only its own default and the others are still read.
                    int channelMask  = AudioFormat.CHANNEL_OUT_STEREO;
                    int channels     = 2;

                    try { sampleRate  = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); } catch (Exception ignore) {}
                    try { channelMask = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_MASK);} catch (Exception ignore) {}
                    try { channels    = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); } catch (Exception ignore) {}

                    /* ----------- crea il formato audio di destinazione ----------------- */
                    MediaFormat outputAudioFormat = FileStorage.createAudioFormat(sampleRate, channelMask, channels);

                    // Layout 0 tells the sink to expect an audio track as well as video; the audio
                    // track is added as index 2 once the encoder reports its real format.
                    sink1.trackLayout = 0;                // con traccia audio
                    TrackWriter videoWriter =
                            createTrackWriter(videoFormat, sink1);

                    /* =========================  A U D I O  ========================= */

                    final int trackIdx = trackInfo.audioTrackIndex;
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                    // The video writer starts before the audio track is selected; once both are
                    // selected the extractor returns their samples interleaved, and each side
                    // reads only its own.
                    videoWriter.start();
                    extractor.selectTrack(trackIdx);

                    /* ------------------------------------------------------------------
                     *  encoder PCM → formato di destinazione
                     * ------------------------------------------------------------------*/
                    MediaCodec encoder = MediaCodec.createEncoderByType(outputAudioFormat.getString(MediaFormat.KEY_MIME));
                    MediaFormat encoderOutputFormat = null;
                    encoder.configure(outputAudioFormat, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    encoder.start();

                    /* ------------------------------------------------------------------
                     *  decoder: traccia audio → PCM
                     * ------------------------------------------------------------------*/
                    MediaFormat inputFormat = extractor.getTrackFormat(trackIdx);
                    MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                    decoder.configure(inputFormat, null, null, 0 /* decode */);
                    decoder.start();

                    // The pair holds both codecs plus the queue of decoded buffers, the overflow
                    // buffer and the remix mode that carry PCM from decoder to encoder.
                    AudioCodecPair pair = new AudioCodecPair(
                            decoder, encoder, outputAudioFormat);

                    // End-of-stream flags for the three audio stages; the loop below ends only
                    // when the encoder has emitted its end of stream.
                    boolean encOut      = false;        // fine stream da encoder
                    boolean decOutput   = false;        // fine stream da decoder
                    boolean extractorAt = false;        // fine stream da extractor

                    // Runs until the video writer is finished and the encoder has emitted end of
                    // stream, so neither track is cut short.
                    while (!videoWriter.finished || !encOut) {

                        // Video has priority: the audio stages run only in a turn where the video
                        // writer made no progress.
                        boolean didSomething = videoWriter.step();

                        if (!didSomething) {      // il video non ha avanzato: lavora sull'audio
                            /* --------------------------------------------------------------
                             * 1) ——— FASE OUTPUT ENCODER  (encoder → muxer)
                             * --------------------------------------------------------------*/
                            while (!encOut) {
                                // Timeout 0 makes the call non-blocking; INFO_TRY_AGAIN_LATER
                                // leaves this stage at once.
                                int outIdx = encoder.dequeueOutputBuffer(info, 0);

                                if (outIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    break;                  // nessun dato pronto
                                } else if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    // The audio track can be added to the muxer only once, so a
                                    // second format change is treated as an error.
                                    if (encoderOutputFormat != null)
                                        throw new RuntimeException("Audio output format changed twice.");

                                    encoderOutputFormat = encoder.getOutputFormat();
                                    // The track is added as soon as the encoder reports its real
                                    // output format; any data buffer before that point is rejected
                                    // by the check below.
                                    sink1.addTrack(2, encoderOutputFormat);
                                } else if (outIdx != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    if (encoderOutputFormat == null)
                                        throw new RuntimeException("Could not determine actual output format.");
                                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        // For the end-of-stream buffer the size and time are
                                        // zeroed while the flags are kept, so the write below adds
                                        // an empty sample marked as end of stream.
                                        info.set(0, 0, 0, info.flags);
                                        encOut = true;                         // fine stream encoder
                                    }

                                    // Codec-config buffers are released without being written as
                                    // samples; only media data goes to the muxer.
                                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                        sink1.writeSampleData(2, encoder.getOutputBuffer(outIdx), info);
                                        encoder.releaseOutputBuffer(outIdx, false);
                                    } else {
                                        encoder.releaseOutputBuffer(outIdx, false);
                                    }
                                }
                                // Reached for format changes, buffer-change notices and data
                                // buffers, so any of these counts as progress for this turn.
                                didSomething = true;
                            }

                            /* --------------------------------------------------------------
                             * 2) ——— FASE OUTPUT DECODER  (decoder → pair)
                             * --------------------------------------------------------------*/
                            int decResult;   // 0 = niente, 1 = riprova, 2 = buffer consegnato
                            // decResult 1 means a notice or format change was handled and the
                            // decoder is asked again; the loop stops after one data buffer or when
                            // nothing is ready.
                            do {
                                decResult = 0;
                                if (!decOutput) {
                                    int outIx = decoder.dequeueOutputBuffer(info, 0);

                                    if (outIx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                        decResult = 1;
                                    } else if (outIx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        // On the decoder's format change the pair learns the real
                                        // PCM layout; the sample rate must equal the encoder's,
                                        // because no resampling happens here.
                                        pair.sampleRate = (pair.decoderOutputFormat = decoder.getOutputFormat())
                                                .getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                        if (pair.sampleRate != pair.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE))
                                            throw new UnsupportedOperationException("Audio sample rate conversion not supported yet.");
                                        pair.inputChannelCount = pair.decoderOutputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                        pair.outputChannelCount = pair.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                        // Only mono and stereo are handled on each side.
                                        if (pair.inputChannelCount != 1 && pair.inputChannelCount != 2)
                                            throw new UnsupportedOperationException("Input channel count (" + pair.inputChannelCount + ") not supported.");
                                        if (pair.outputChannelCount != 1 && pair.outputChannelCount != 2)
                                            throw new UnsupportedOperationException("Output channel count (" + pair.outputChannelCount + ") not supported.");
                                        // The remix mode follows the channel counts: mono in and
                                        // stereo out gives UPMIX, stereo in and mono out gives
                                        // DOWNMIX, equal counts give PASSTHROUGH.
                                        if (pair.inputChannelCount > pair.outputChannelCount) pair.remixer = ChannelMode.DOWNMIX;
                                        else if (pair.inputChannelCount < pair.outputChannelCount) pair.remixer = ChannelMode.UPMIX;
                                        else pair.remixer = ChannelMode.PASSTHROUGH;
                                        // Clears the overflow timestamp so that leftovers from an
                                        // earlier format cannot shift the next timestamps.
                                        pair.overflowBuffer.presentationTimeUs = 0;
                                        decResult = 1;
                                    } else if (outIx != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                            // Index -1 marks end of stream in the pending queue;
                                            // the encoder input stage turns it into an
                                            // end-of-stream input buffer.
                                            pair.enqueueDecodedBuffer(-1, 0);
                                            decOutput = true; // fine flusso da decoder
                                        } else if (info.size > 0) {
                                            // Only buffers that carry data are queued, together
                                            // with their presentation time.
                                            pair.enqueueDecodedBuffer(outIx, info.presentationTimeUs);
                                        }
                                        decResult = 2;
                                    }
                                }
                                if (decResult != 0) didSomething = true;
                            } while (decResult == 1);

                            /* --------------------------------------------------------------
                             * 3) ——— FASE INPUT ENCODER  (pair → encoder)
                             * --------------------------------------------------------------*/
                            while (true) {
                                // Leftover samples from a split decoder buffer are sent before any
                                // new pending buffer, which keeps the audio in order.
                                AudioBuffer buf = pair.overflowBuffer;
                                ShortBuffer sb = buf.data;

                                boolean hasRemaining = sb != null && sb.hasRemaining();
                                if (pair.pendingBuffers.isEmpty() && !hasRemaining) break;

                                int inputIx = pair.encoder.dequeueInputBuffer(0);
                                if (inputIx < 0) break;

                                ShortBuffer inBuf = pair.encoder.getInputBuffer(inputIx).asShortBuffer();

                                /* ---- Riempi l’input buffer ---- */
                                if (hasRemaining) {
                                    int osLimit = sb.limit();
                                    long basePts = buf.presentationTimeUs;
                                    // The timestamp advances by the duration of the samples
                                    // already sent from this buffer, so each piece of a split
                                    // buffer keeps its place in time.
                                    long ptsUs = basePts + pair.durationUs(sb.position(), pair.outputChannelCount);

                                    ((Buffer) inBuf).clear();
                                    ((Buffer) sb).limit(Math.min(osLimit, sb.position() + inBuf.capacity()));
                                    inBuf.put(sb);
                                    ((Buffer) sb).limit(osLimit);

                                    // The size is given in bytes, two per 16-bit sample, because
                                    // the encoder counts bytes while the view counts shorts.
                                    pair.encoder.queueInputBuffer(inputIx, 0,
                                            inBuf.position() * 2 /* short→bytes */,
                                            ptsUs, 0);
                                } else {
                                    AudioBuffer next = pair.pendingBuffers.poll();
                                    // The end-of-stream marker goes to the encoder as an empty
                                    // buffer flagged end of stream; nothing is queued after it.
                                    if (next.bufferIndex == -1) {   // è EOS
                                        pair.encoder.queueInputBuffer(inputIx, 0, 0,
                                                0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        break;                 // niente altro da inviare all’encoder
                                    }

                                    ShortBuffer inSb = next.data;
                                    ShortBuffer outSb = buf.data;
                                    ((Buffer) inBuf).clear();
                                    ((Buffer) inSb).clear();

                                    // A decoder buffer larger than the encoder input is split: the
                                    // first part is remixed into the input buffer and the rest
                                    // into the overflow buffer, which is sent on later passes.
                                    if (inSb.remaining() > inBuf.remaining()) {
                                        ((Buffer) inSb).limit(inBuf.capacity());
                                        pair.remixer.remix(inSb, inBuf);
                                        ((Buffer) inSb).limit(inSb.capacity());

                                        // The offset of the leftover is measured in input
                                        // channels, because the position is in the decoder's PCM
                                        // before remixing.
                                        long leftoverUs = pair.durationUs(inSb.position(), pair.inputChannelCount);

                                        ((Buffer) outSb).clear();
                                        pair.remixer.remix(inSb, outSb);
                                        ((Buffer) outSb).flip();
                                        // The leftover starts that much later than the decoder
                                        // buffer, so its first piece gets the right timestamp at
                                        // the top of this loop.
                                        buf.presentationTimeUs = next.presentationTimeUs + leftoverUs;
                                    } else {
                                        pair.remixer.remix(inSb, inBuf);
                                    }

                                    /* ---- queue all’encoder con PTS ---- */
                                    pair.encoder.queueInputBuffer(inputIx, 0,
                                            inBuf.position() * 2 /* short→bytes */,
                                            next.presentationTimeUs, 0);

                                    /* ---- rilascia buffer decoder restituito ---- */
                                    pair.decoder.releaseOutputBuffer(next.bufferIndex, false);
                                    pair.freeBuffers.add(next);
                                }
                                didSomething = true;
                            }

                            /* --------------------------------------------------------------
                             * 4) ——— FASE INPUT DECODER  (extractor → decoder)
                             * --------------------------------------------------------------*/
                            while (!extractorAt) {
                                // Feeds compressed audio from the extractor into the decoder until
                                // the decoder's input slots are full or the track ends.
                                int trIx = extractor.getSampleTrackIndex();
                                // A sample of another track is left in place for the video writer
                                // to read.
                                if (trIx >= 0 && trIx != trackIdx) break; // campione di un'altra traccia

                                int inIx = decoder.dequeueInputBuffer(0);
                                if (inIx < 0) break;

                                // A negative track index means the extractor has no more samples,
                                // so the decoder gets an end-of-stream input and this stage stops
                                // for good.
                                if (trIx < 0) {
                                    decoder.queueInputBuffer(inIx,
                                            0, 0, 0,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    extractorAt = true;
                                    break;
                                }

                                int size = extractor.readSampleData(
                                        decoder.getInputBuffer(inIx), 0);
                                // The extractor's sync flag is passed on to the decoder as a
                                // key-frame flag.
                                boolean key = (extractor.getSampleFlags()
                                        & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;

                                decoder.queueInputBuffer(inIx, 0, size,
                                        extractor.getSampleTime(),
                                        key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                                // Advancing only after the sample has been queued means a sample
                                // is never skipped when no input buffer is free.
                                extractor.advance();

                                didSomething = true;
                            }
                        }

                        /* Riposo se nessun dato è transitato */
                        if (!didSomething) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    /* ----------- pulizia ------------------------------------------------ */
                    renderer.release();
                    videoWriter.release();

                    decoder.stop();
                    decoder.release();
                    encoder.stop();
                    encoder.release();

                } else {
                    // No audio track: the same polling loop as mode 0, but with the bitrate taken
                    // from the source metadata.
                    sink1.trackLayout = 1; // solo traccia video
                    TrackWriter videoWriter = createTrackWriter(videoFormat, sink1);
                    videoWriter.start();
                    while (!videoWriter.finished) {
                        if (!videoWriter.step()) {
                            try { Thread.sleep(10); } catch (InterruptedException e) { }
                        }
                    }
                    renderer.release();
                    videoWriter.release();
                }
                // Stopping the muxer finishes the MP4 file; the extractor is released last because
                // both writers read from it.
                muxer.stop();
                muxer.release();
                extractor.release();
                return;
            }
        }
    }
}
