package app.bitmap;

import android.graphics.Bitmap;

import rendering.Renderer;

/** Draws the bitmap as the pipeline's source texture. */
public class BitmapRenderer extends Renderer {
    public final Bitmap bitmap;

    public BitmapRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
