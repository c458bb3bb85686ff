// Stand-in for Glide's BaseRequestOptions: decode type, downsampling, transformation and cache strategy.
package options;

import cache.ImageTransform;
import transforms.CenterCropTransform;
import transforms.DiskStrategy;

public abstract class BaseImageOptions {
    public Class<?> decodeType;
    public DiskStrategy downsample;
    public CenterCropTransform transformation;
    public ImageTransform cacheStrategy;

    /**
     * Ignores isTransformationRequired, which Glide records on the options.
     */
    public BaseImageOptions transform(DiskStrategy strategy, CenterCropTransform transformation, boolean isTransformationRequired) {
        this.downsample = strategy;
        this.transformation = transformation;
        return this;
    }
}
