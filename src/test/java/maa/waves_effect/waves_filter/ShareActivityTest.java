/*
 * Opens the share screen on a written image or video path. It checks the preview, the intents each
 * share button builds, and the play and back actions. Video cases write three bytes to an output
 * file from FileStorage and can register a fake frame for it. Image cases use a PNG from the base
 * class. Each click is checked through the next activity Robolectric records as started.
 */
package maa.waves_effect.waves_filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import maa.waves_effect.waves_filter.ui.activities.MainActivity;
import maa.waves_effect.waves_filter.ui.activities.ShareActivity;
import storage.FileStorage;

public class ShareActivityTest extends ScreenTestBase {
    private static ShareActivity open(String outputPath) {
        return start(ShareActivity.class, "outputPath", outputPath).get();
    }

    private static ShareActivity video(boolean withFrame) throws Exception {
        File file = FileStorage.getOutputFile("out.mp4");
        // The three bytes are not a real video; only their round trip through the shared URI is
        // checked.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Robolectric's getFrameAtTime() reads time 1.
        if (withFrame) ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return open(file.getPath());
    }

    private static Intent sent(ShareActivity from, String type) {
        // Expects a chooser wrapping the real send intent, and returns that inner intent after
        // checking its MIME type.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void showsImageOrFirstFrame() throws Exception {
        // The name contains mp4 but ends in .png, and the screen is still expected to treat it as
        // an image.
        ShareActivity image = open(png("out.mp4.png"));
        assertFalse(image.isVideo);
        assertNotNull(image.fullImageView.getDrawable());
        assertEquals("Image saved", image.saveState.getText().toString());
        assertTrue(((AnimationDrawable) image.findViewById(R.id.doneAnimation).getBackground()).isRunning());

        // Without a registered frame the play icon stays hidden; with one, the frame is shown and
        // the icon appears.
        ShareActivity noFrame = video(false);
        assertTrue(noFrame.isVideo);
        assertEquals(View.GONE, noFrame.playIcon.getVisibility());
        ShareActivity video = video(true);
        assertNotNull(video.fullImageView.getDrawable());
        assertEquals(View.VISIBLE, video.playIcon.getVisibility());
    }

    @Test
    public void shareToApps() throws Exception {
        ShareActivity video = video(false);
        ImageView[] buttons = {video.instagramButton, video.facebookButton, video.whatsappButton};
        String[] packages = {"com.instagram.android", "com.facebook.katana", "com.whatsapp"};
        // Each of the three app buttons must target its own package through a chooser and stream a
        // content URI that reads back the three written bytes.
        for (int i = 0; i < 3; i++) {
            buttons[i].performClick();
            Intent send = sent(video, "video/*");
            assertEquals(packages[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            try (InputStream in = video.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
            }
        }

        ShareActivity image = open(png("out.png"));
        image.whatsappButton.performClick();
        // For an image, this button starts the send intent directly, with no chooser around it.
        Intent send = shadowOf(image).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("image/png", image.getContentResolver().getType(stream));
        // From here on, Robolectric starts only activities that an installed app resolves, so the
        // click on the missing app must end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        image.instagramButton.performClick();
        assertEquals("App not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToOthers() throws Exception {
        ShareActivity video = video(false);
        video.othersButton.performClick();
        // The generic share must leave the package unset, so no single app is targeted.
        assertNull(sent(video, "video/*").getPackage());

        ShareActivity image = open(png("out.png"));
        image.othersButton.performClick();
        Uri stream = sent(image, "image/*").getParcelableExtra(Intent.EXTRA_STREAM);
        // On the default SDK level, the image stream is expected to come from the "media"
        // authority.
        assertEquals("media", stream.getAuthority());

        // With SDK_INT forced to 25, the image is still expected to go out as a content URI; its
        // authority is not checked.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        image.othersButton.performClick();
        assertEquals("content", ((Uri) sent(image, "image/*").getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void play() throws Exception {
        ShareActivity video = video(true);
        video.playIcon.performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The view intent's data path must equal the output path itself.
        assertEquals(video.outputPath, play.getData().getPath());
    }

    @Test
    public void back() throws Exception {
        ShareActivity image = open(png("out.png"));
        image.onBackPressed();
        // Back must open the home screen and finish this one.
        assertEquals(MainActivity.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());
        assertTrue(image.isFinishing());
    }
}
