// Stand-in for Glide's RequestOptions.
package options;

import cache.ImageTransform;

public class ImageOptions extends BaseImageOptions {
    public ImageOptions setCacheStrategy(ImageTransform strategy) {
        this.cacheStrategy = strategy;
        return this;
    }
}
