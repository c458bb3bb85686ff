// Stand-in for Glide's DiskCacheStrategy type; the stand-in keeps no disk cache, so every strategy
// decodes from the source.
package cache;

public class ImageTransform {
    public final boolean cachesData;

    public ImageTransform(boolean cachesData) {
        this.cachesData = cachesData;
    }
}
