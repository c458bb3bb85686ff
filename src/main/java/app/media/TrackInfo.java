package app.media;

import android.media.MediaFormat;

/** The first video and the first audio track of a file; a null format means no such track. */
public final class TrackInfo {
    public MediaFormat videoFormat, audioFormat;
    /**
     * An index means nothing when its format is null.
     */
    public int videoTrackIndex, audioTrackIndex;
}
