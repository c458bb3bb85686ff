package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import errors.PickerException;
import file.FilePathUtils;
import pl.aprilapps.easyphotopicker.MediaFile;

/** Starts the image picker and turns its results into local MediaFiles. */
public final class CameraPicker {
    public static final int PICK_PICTURE_FROM_GALLERY = 34962;

    public final EasyImageState state;
    /** The file handed to a camera app, until its result arrives. */
    public MediaFile lastCameraFile;

    public CameraPicker(EasyImageState state) {
        this.state = state;
    }

    public void openGallery(Activity activity) {
        // Type 1 also makes the finished pick open in the image editor instead of being
        // transcoded.
        state.type = 1;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PICTURE_FROM_GALLERY);
    }

    /** Copies each returned Uri to a local file and delivers them all. */
    public void handleGalleryResult(Intent data, Activity activity, PickerCallbacks callbacks) {
        List<Uri> uris = new ArrayList<>();
        // A multi-select result comes as ClipData, a single one only through getData(). When both
        // are set, ClipData wins.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            List<MediaFile> files = new ArrayList<>();
            // If one copy fails, the whole batch is dropped: the IOException skips delivery of
            // every file.
            for (Uri uri : uris) files.add(new MediaFile(uri, FilePathUtils.copyToCache(activity, uri)));
            // A result with no Uri at all is reported as an error, not as a cancel.
            if (files.isEmpty()) throw new IOException("No files were returned from the gallery.");
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]));
        } catch (IOException e) {
            // Errors go to the state's callbacks, not to the callbacks passed in.
            state.callbacks.onImagePickerError(new PickerException("Unable to get the picked file.", e));
        }
    }

    /** A chooser result without a Uri is the camera's picture. */
    public void handleChooserResult(Intent data, Activity activity, PickerCallbacks callbacks) {
        // A null intent, or one with neither data nor clip, is taken as the camera's picture.
        if (data == null || (data.getData() == null && data.getClipData() == null)) handleCameraPictureResult(activity, callbacks);
        else handleGalleryResult(data, activity, callbacks);
    }

    public void handleCameraPictureResult(Activity activity, PickerCallbacks callbacks) {
        MediaFile file = lastCameraFile;
        if (file == null) {
            state.callbacks.onImagePickerError(new PickerException("Unable to get the picture returned from camera.", null));
            return;
        }
        // The camera app's access to the file ends once its result is in.
        activity.revokeUriPermission(file.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        callbacks.onMediaFilesPicked(new MediaFile[]{file});
        // This is cleared only after delivery, so if the callback throws, the file stays pending.
        lastCameraFile = null;
    }

    /** Deletes the unused camera file and reports the cancel. */
    public void handleCancel() {
        // The camera file was never filled by a picture here, so it is removed rather than left in
        // storage.
        if (lastCameraFile != null) lastCameraFile.file.delete();
        lastCameraFile = null;
        state.callbacks.onCanceled();
    }

    /** Forgets the camera file without deleting it: it has just been delivered. */
    public void removeCameraFile() {
        lastCameraFile = null;
    }
}
