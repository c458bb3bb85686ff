package storage;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;

import java.io.File;

import app.media.TrackInfo;
import maa.waves_effect.waves_filter.App;

public final class FileStorage {
    /** A file of that name in the app's movies folder, which is created when missing. */
    public static File getOutputFile(String fileName) {
        File dir = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Finds the first video and the first audio track; it selects none. */
    public static TrackInfo findTracks(MediaExtractor extractor) {
        TrackInfo info = new TrackInfo();
        // Tracks are scanned from last to first, so when a type repeats, the lowest index is the
        // one kept.
        for (int i = extractor.getTrackCount() - 1; i >= 0; i--) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                info.videoFormat = format;
                info.videoTrackIndex = i;
            } else if (mime.startsWith("audio/")) {
                info.audioFormat = format;
                info.audioTrackIndex = i;
            }
        }
        return info;
    }

    /** H.264 at 30 frames a second, fed through a surface. */
    public static MediaFormat createVideoFormat(int width, int height, int bitRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
    }

    /** AAC-LC at 128 kbit/s. */
    public static MediaFormat createAudioFormat(int sampleRate, int channelMask, int channelCount) {
        // The channel count goes into the format itself, and the mask is set separately.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        return format;
    }

    /** The number in value, or defaultValue when there is none. */
    public static int toInt(int defaultValue, String value) {
        // Null, empty and non-numeric text all throw NumberFormatException and so fall back to
        // defaultValue.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
