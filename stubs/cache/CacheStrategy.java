// Stand-in for Glide's DiskCacheStrategy constants.
package cache;

public final class CacheStrategy {
    /** Glide's NONE: nothing is cached. */
    public static final ImageTransform DEFAULT = new ImageTransform(false);
}
