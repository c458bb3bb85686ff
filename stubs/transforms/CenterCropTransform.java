// Stand-in for Glide's CenterCrop: scales the bitmap to fill the size and crops the overflow evenly.
package transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CenterCropTransform {
    public Bitmap transform(Bitmap src, int width, int height) {
        if (src.getWidth() == width && src.getHeight() == height) return src;
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        // Always ARGB_8888 here, unlike Glide, which takes a pooled bitmap in the source's config.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
