/*
 * Handles the home screen's pick outcomes. Images open the editor by path, and videos are
 * transcoded off the main thread while a saving dialog shows. Errors and cancels become short
 * toasts, and a consent update success only logs the status. The pick type is read from the state
 * when the result is delivered, so it reflects whichever option started the pick.
 */
package callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import dialogs.SaveDialog;

import com.google.android.ump.ConsentInformation;

import java.io.IOException;

import app.media.EasyImageState;
import app.media.VideoTranscoder;
import handlers.ExportCallback;
import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.MainActivity;
import pl.aprilapps.easyphotopicker.MediaFile;
import storage.FileStorage;
import tasks.ExportRequest;
import text.Strings;
import utils.Toaster;

/** The home screen's pick results and consent update. */
public final class MainActivityCallbacks implements EasyImageState.Callbacks, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A picked image opens the editor. A picked video is transcoded with the waves, behind the saving dialog, then
     * the share screen opens.
     */
    @Override
    public void onMediaFilesPicked(MediaFile[] files) {
        // Only the first file is used, so files must hold at least one entry.
        String path = files[0].file.getAbsolutePath();
        // Type 1 is set by the gallery image option, and the video option sets 0.
        if (activity.getEasyImage().type == 1) {
            activity.startActivity(new Intent(activity, ImageEditorActivity.class).putExtra("imagePath", path));
            return;
        }
        SaveDialog dialog = new SaveDialog(activity, activity);
        dialog.show(R.string.saving, R.string.loading);
        // The request is given the background executor for the transcode and the main executor for
        // the result, which reaches ExportCallback together with the dialog.
        ExportRequest request = new ExportRequest(() -> transcode(path));
        request.workExecutor = Strings.backgroundExecutor();
        request.resultExecutor = Strings.mainExecutor();
        request.execute(new ExportCallback(activity, dialog, 2));
    }

    /** Transcodes the video, keeping its audio, to a new output file; returns that file's path. */
    private static String transcode(String path) throws IOException {
        VideoTranscoder transcoder = new VideoTranscoder(path, 1);
        // A width of 0 is taken as an unreadable file. The extractor is released here because no
        // export will run to release it.
        if (transcoder.width == 0) {
            transcoder.extractor.release();
            throw new IOException("Cannot read the video " + path);
        }
        String output = FileStorage.getOutputFile("WAVES_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Clearing the low bit makes both sides even, for example 1081 becomes 1080.
        transcoder.exportToFile(transcoder.width & ~1, transcoder.height & ~1, output);
        return output;
    }

    @Override
    public void onImagePickerError(Throwable error) {
        Toaster.show(error.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onCanceled() {
        Toaster.show(Strings.getString(R.string.no_media_selected), Toast.LENGTH_SHORT);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Log.d("Consent", "consent status " + activity.consentInformation.getConsentStatus());
    }
}
