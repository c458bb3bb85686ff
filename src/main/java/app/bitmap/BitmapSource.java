package app.bitmap;

import android.graphics.Bitmap;

import sources.RenderSource;
import rendering.Renderer;

import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;

/** 输入源 - 图片输入源。
 * <br> Input source - Picture input source.
 */
public final class BitmapSource extends RenderSource
{
    // 位图对象
    public final Bitmap bitmap;

    // Bitmap renderer, created on first use.
    // 位图渲染器, 首次使用时创建.
    public BitmapRenderer renderer;

    /**
     * Holds the bitmap as given; the renderer is only built later, on the first obtainRenderer
     * call.
     */
    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final float aspectRatio(SurfaceFitView host) {
        // The float multiply stops integer division, so 1920x1080 gives about 1.78 rather than 1.
        // A bitmap of height zero yields Infinity or NaN.
        return this.bitmap.getWidth() * 1.0f / this.bitmap.getHeight();
    }

    // 获取渲染器
    @Override
    public final Renderer obtainRenderer(SurfaceFitView host)
    {
        // The renderer is reused across calls, so every caller shares a single BitmapRenderer for
        // this bitmap.
        if(this.renderer == null)
            this.renderer = new BitmapRenderer(this.bitmap);
        return this.renderer;
    }
}
