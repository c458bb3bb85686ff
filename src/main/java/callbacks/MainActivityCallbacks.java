package callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.ConsentInformation;

import app.media.EasyImageState;
import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.MainActivity;
import pl.aprilapps.easyphotopicker.MediaFile;
import text.Strings;
import utils.Toaster;

/** The home screen's pick results and consent update. */
public final class MainActivityCallbacks implements EasyImageState.Callbacks, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /** A picked image opens the editor; a picked video goes to the video job. */
    @Override
    public void onMediaFilesPicked(MediaFile[] files) {
        String path = files[0].file.getAbsolutePath();
        if (activity.getEasyImage().type == 1) {
            activity.startActivity(new Intent(activity, ImageEditorActivity.class).putExtra("imagePath", path));
        }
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
