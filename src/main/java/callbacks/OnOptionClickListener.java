/*
 * Handles one home-screen button per instance, chosen by its option index. It opens the camera
 * screen behind a runtime camera permission check, or starts a video pick through
 * ACTION_GET_CONTENT resolved by a fresh UriResolver. It can also start an image pick through the
 * camera picker's gallery, or show an info dialog. The state's type is set before each pick so the
 * result handler knows which path to take.
 */
package callbacks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.media.EasyImageState;
import app.media.UriResolver;
import maa.waves_effect.waves_filter.R;
import maa.waves_effect.waves_filter.ui.activities.MainActivity;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;

/** The home screen's options: 0 camera, 1 video from the gallery, 2 image from the gallery, 3 info. */
public final class OnOptionClickListener implements View.OnClickListener {
    public static final int CAMERA_PERMISSION_CODE = 1;

    public final MainActivity activity;
    public final int option;

    public OnOptionClickListener(MainActivity activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        EasyImageState state = activity.getEasyImage();
        switch (option) {
            case 0:
                // Without the permission, this click only makes the request and does not open the
                // camera screen. The grant result comes back to the activity under
                // CAMERA_PERMISSION_CODE.
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                } else {
                    activity.startActivity(new Intent(activity, VideoCameraActivity.class));
                }
                break;
            case 1:
                // Type 0 marks a plain pick, so its result is resolved by this new resolver rather
                // than by the camera picker.
                state.type = 0;
                state.uriResolver = new UriResolver(activity, state);
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), MainActivity.DEFAULT_CODE);
                break;
            case 2:
                state.cameraPicker.openGallery(activity);
                break;
            default:
                showInfo();
        }
    }

    private void showInfo() {
        String version;
        try {
            // A missing package leaves the version empty, so the title becomes the app name
            // followed by a space.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // The link movement method makes links in the license text respond to taps. It is set
        // after show(), once the message view exists.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name) + " " + version)
                .setMessage(activity.getText(R.string.license))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
