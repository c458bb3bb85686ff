/*
 * Connects image loading to the editor. As an image target, it stores the bitmap and an even-sized
 * output size, then passes itself to forwardRender as the callback. As that callback, it hides the
 * loading indicator and starts the wave animation. Any failure shows a toast and closes the
 * editor.
 */
package handlers;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.request.target.Target;

import emitters.RenderCallback;
import helpers.ViewportSize;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import utils.Toaster;

/** Takes the loaded picture into the editor's pipeline and starts the waves. */
public final class ImageLoadListener implements Target<Bitmap>, RenderCallback {
    public final ImageEditorActivity activity;

    public ImageLoadListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        activity.sourceBitmap = bitmap;
        // The encoder takes even sizes only.
        activity.outputSize = new ViewportSize(new Size(bitmap.getWidth() & ~1, bitmap.getHeight() & ~1));
        ImageEditorActivity.forwardRender(activity, this);
    }

    @Override
    public void onLoadFailed(Exception e) {
        // Load failures take the same path as render errors.
        onError(e);
    }

    @Override
    public void onSuccess(Object result) {
        activity.loadingIndicator.setVisibility(View.GONE);
        ImageEditorActivity.startWaveAnimation(activity);
    }

    @Override
    public void onError(Throwable error) {
        Toaster.show("Cannot load the image: " + error.getMessage(), Toast.LENGTH_LONG);
        activity.finish();
    }
}
