// Stand-in for Glide's DownsampleStrategy: CENTER_OUTSIDE, the largest power-of-two reduction that
// keeps both sides at least the requested size.
package transforms;

public final class DiskStrategy {
    public static final DiskStrategy DEFAULT = new DiskStrategy();

    public int sampleSize(int srcWidth, int srcHeight, int width, int height) {
        int sample = 1;
        while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) sample *= 2;
        return sample;
    }
}
