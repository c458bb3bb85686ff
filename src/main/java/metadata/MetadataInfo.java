package metadata;

/** What MediaMetadataRetriever tells of a video; the bitrate is 4 Mbit/s when it tells nothing. */
public class MetadataInfo {
    public long durationMs;
    /**
     * Every field but bitrate stays 0 or null when it is not read.
     */
    public int width, height, bitrate = 4_000_000, rotation, trackCount;
    public String mimeType;
}
