package androidx.recyclerview.widget;

import app.media.EasyImageState;
import pl.aprilapps.easyphotopicker.MediaFile;

/** Delivers picked files to the pick's callbacks. */
public final class p0_2 {
    public final EasyImageState state;
    public final int code;

    public p0_2(EasyImageState state, int code) {
        this.state = state;
        this.code = code;
    }

    public void g(MediaFile[] files) {
        state.callbacks.onMediaFilesPicked(files);
    }
}
