// Stand-in for Glide's Target: receives the loaded resource, or the failure, on the main thread.
package com.bumptech.glide.request.target;

public interface Target<R> {
    void onResourceReady(R resource);

    /**
     * Failures arrive as the Exception here; Glide's Target gets only the error Drawable.
     */
    void onLoadFailed(Exception e);
}
