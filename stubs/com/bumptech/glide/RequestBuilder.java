// Stand-in for Glide's RequestBuilder: decodes a file path or takes a bitmap, downsamples and
// centre-crops when asked, and delivers a Bitmap or a Drawable on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.FileNotFoundException;

import options.BaseImageOptions;

public class RequestBuilder extends BaseImageOptions {
    public final Glide glide;
    public final RequestManager requestManager;
    public final Context context;
    private Object model;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.decodeType = resourceClass;
        this.context = context;
    }

    public RequestBuilder apply(BaseImageOptions options) {
        if (options.decodeType != null) decodeType = options.decodeType;
        if (options.transformation != null) {
            transformation = options.transformation;
            downsample = options.downsample;
        }
        if (options.cacheStrategy != null) cacheStrategy = options.cacheStrategy;
        return this;
    }

    public RequestBuilder load(String path) {
        model = path;
        return this;
    }

    public RequestBuilder load(Bitmap bitmap) {
        model = bitmap;
        return this;
    }

    public void into(ImageView view) {
        // Unlike Glide, a view not laid out yet (size zero) loads at full size instead of waiting
        // for layout.
        into(new Target<Object>() {
            @Override
            public void onResourceReady(Object resource) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else view.setImageDrawable((BitmapDrawable) resource);
            }

            @Override
            public void onLoadFailed(Exception e) {
                view.setImageDrawable(null);
            }
        }, view.getWidth(), view.getHeight());
    }

    /** Loads at the original size into the target. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void into(Target target, BaseImageOptions options) {
        // The options argument is ignored here, unlike Glide, which builds the request from it.
        into(target, 0, 0);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void into(Target target, int width, int height) {
        Object result;
        try {
            // Unlike Glide, decoding runs on the calling thread; only delivery is posted to the
            // main thread.
            result = decode(width, height);
            if (decodeType != Bitmap.class) result = new BitmapDrawable(context.getResources(), (Bitmap) result);
        } catch (Exception e) {
            result = e;
        }
        final Object delivered = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delivered instanceof Exception) target.onLoadFailed((Exception) delivered);
            else target.onResourceReady(delivered);
        });
    }

    private Bitmap decode(int width, int height) throws FileNotFoundException {
        Bitmap bitmap;
        if (model instanceof Bitmap) {
            bitmap = (Bitmap) model;
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile((String) model, opts);
            if (downsample != null && width > 0 && height > 0)
                opts.inSampleSize = downsample.sampleSize(opts.outWidth, opts.outHeight, width, height);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile((String) model, opts);
            if (bitmap == null) throw new FileNotFoundException("Cannot decode " + model);
        }
        if (transformation == null) return bitmap;
        return transformation.transform(bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
    }
}
