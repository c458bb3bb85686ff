package helpers;

import android.util.Size;

/** The size of the pipeline's output, on screen and in the recording. */
public final class ViewportSize {
    public final int width, height;

    /**
     * The size is copied; ImageLoadListener passes only even values, for the encoder.
     */
    public ViewportSize(Size size) {
        width = size.getWidth();
        height = size.getHeight();
    }
}
