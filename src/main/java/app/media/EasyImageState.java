package app.media;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import errors.PickerException;
import pl.aprilapps.easyphotopicker.MediaFile;

/** The state of a pick: how it was started, and the sink that every picked file goes to. */
public class EasyImageState {
    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] files);

        void onImagePickerError(Throwable error);

        void onCanceled();
    }

    public Callbacks callbacks;
    /** 1: the image picker of cameraPicker (request codes 34961-34968); otherwise a plain pick resolved by uriResolver. */
    public int type;
    public final CameraPicker cameraPicker = new CameraPicker(this);
    public UriResolver uriResolver;
    public Uri pendingUri;

    /** Hands the file at path on as the picked file; no path is reported as an error. */
    public void onPathResolved(String path) {
        // Null and empty both count as no path.
        if (TextUtils.isEmpty(path)) {
            callbacks.onImagePickerError(new PickerException("Unable to get the picked file.", null));
            return;
        }
        File file = new File(path);
        // The Uri of the pick is kept when there is one; otherwise a file Uri is built from the
        // path.
        callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(pendingUri != null ? pendingUri : Uri.fromFile(file), file)});
    }
}
