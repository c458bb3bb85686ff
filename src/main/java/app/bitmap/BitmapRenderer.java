package app.bitmap;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import rendering.Renderer;

/** Draws the bitmap as the pipeline's source texture. */
public class BitmapRenderer extends Renderer {
    public final Bitmap bitmap;
    int texture;

    public BitmapRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap's first row is its top: t turns into 1 - t.
        matrix = new float[]{1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
    }

    /** Uploads the bitmap once. */
    @Override
    public int texture() {
        // Zero means not uploaded yet. release() sets it back to zero, so the next call uploads
        // the bitmap again. This needs a current GL context.
        if (texture == 0) {
            texture = newTexture(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture;
    }

    @Override
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        texture = 0;
        super.release();
    }
}
