// Stand-in for Glide's RequestManager: the Glide instance and context that requests are built for.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import options.BaseImageOptions;
import options.ImageOptions;

public class RequestManager {
    public static final BaseImageOptions DECODE_TYPE_BITMAP = new ImageOptions();

    static {
        DECODE_TYPE_BITMAP.decodeType = Bitmap.class;
    }

    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
