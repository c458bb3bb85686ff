/*
 * Forwards picked files to the callbacks the state holds at delivery time, so replacing
 * state.callbacks redirects later results.
 */
package app.media;

import pl.aprilapps.easyphotopicker.MediaFile;

/** Delivers picked files to the pick's callbacks. */
public final class PickerCallbacks {
    public final EasyImageState state;
    public final int code;

    public PickerCallbacks(EasyImageState state, int code) {
        this.state = state;
        this.code = code;
    }

    public void onMediaFilesPicked(MediaFile[] files) {
        state.callbacks.onMediaFilesPicked(files);
    }
}
