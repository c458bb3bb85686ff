/*
 * Exercises the home screen: its title, license links and buttons, the camera permission flow, and
 * picking an image or video whose content URI must become a file path. Before each test, a fake
 * content provider is registered under five authorities. Tests fill its static rows per authority
 * to choose which columns a query sees. Every authority serves the same temporary file's bytes.
 * Video picks go through pickVideo, which installs a recording state, delivers the pick result,
 * and then drains the background executor and the main looper before reading the resolved path.
 */
package maa.waves_effect.waves_filter;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.media.EasyImageState;
import dialogs.ProgressDialog;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import maa.waves_effect.waves_filter.ui.activities.MainActivity;
import maa.waves_effect.waves_filter.ui.activities.VideoCameraActivity;
import text.Strings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Serves, per authority, one row of the asked columns it has, and the bytes of `file`. */
    public static class Provider extends ContentProvider {
        /**
         * Keyed by URI authority, then by column name. The map is static because Robolectric
         * creates the provider instances itself, and start clears it so rows do not carry over
         * between tests.
         */
        static final Map<String, Map<String, String>> rows = new HashMap<>();
        /**
         * Replaced before each test with a new temp file holding "video". openFile serves it for
         * every URI.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An authority with no entry gets an empty map, so the cursor still has one row but no
            // columns.
            Map<String, String> row = rows.getOrDefault(uri.getAuthority(), Map.of());
            // The list is copied because Arrays.asList is fixed-size and retainAll would fail when
            // it removes entries. A null projection throws here.
            List<String> columns = new ArrayList<>(Arrays.asList(projection));
            columns.retainAll(row.keySet());
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            // Values follow the order of the kept columns. For example, asking for _display_name
            // and _data against a row that has only _display_name gives one column holding that
            // name.
            cursor.addRow(columns.stream().map(row::get).toArray());
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * onCreate returns true so the provider counts as loaded; the remaining stubs answer null
         * or 0.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Captures the path handed to onPathResolved before passing it on, so pickVideo can return it.
     * The path stays null if the activity never resolves one.
     */
    static class RecordingState extends EasyImageState {
        String path;

        @Override
        public void onPathResolved(String path) {
            this.path = path;
            super.onPathResolved(path);
        }
    }

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs whatever the activity posted during setup, before the provider state is
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        Provider.rows.clear();
        Provider.file = File.createTempFile("content", ".mp4");
        Files.writeString(Provider.file.toPath(), "video");
        for (String authority : new String[]{"media", "com.example.media", "com.google.android.apps.docs.storage",
                "com.android.providers.media.documents", "com.android.providers.downloads.documents"}) {
            Robolectric.setupContentProvider(Provider.class, authority);
            // Only the two authorities containing "documents" are also entered in the package
            // manager as providers with the DocumentsContract.PROVIDER_INTERFACE filter, so their
            // URIs can be recognised as documents-provider URIs. The other three stay plain
            // content providers.
            if (!authority.contains("documents")) continue;
            ProviderInfo info = new ProviderInfo();
            info.authority = info.name = authority;
            info.packageName = activity.getPackageName();
            shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, authority),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
    }

    @Test
    public void startShowsTitleLicenseAndOptions() {
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Wave Editor", title.getText().toString());
        // The typeface is checked by the font file Robolectric reports for it.
        assertEquals("res/font/bold_font.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        TextView license = activity.findViewById(R.id.license);
        assertTrue(license.getText().toString().contains("privacy policy"));
        assertTrue(license.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) license.getText()).getSpans(0, license.length(), URLSpan.class);
        // links[1] is the second link in the license text, and clicking it must start a view of
        // the privacy policy address.
        links[1].onClick(license);
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        for (int id : new int[]{R.id.openCamera, R.id.openGalleryVideo, R.id.openGalleryImage, R.id.info}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Startup is expected to log its consent status under the "Consent" tag and to write
        // exactly one entry under a second tag.
        assertEquals("consent status 1", ShadowLog.getLogsForTag("Consent").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("IronSource").size());
    }

    @Test
    public void cameraAsksForPermissionThenOpensCamera() {
        activity.findViewById(R.id.openCamera).performClick();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clears the activities started so far, so the next started activity can only come from
        // the grant result.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Request code 1 and a granted result are delivered by hand, because Robolectric does not
        // answer permission requests itself.
        activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VideoCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageOpensEditor() {
        // The picked URI's authority answers a query with only a display name, so the image is
        // expected to be copied into the cache directory under that name.
        Provider.rows.put("com.example.media", Map.of("_display_name", "photo.jpg"));
        activity.findViewById(R.id.openGalleryImage).performClick();
        IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(34962, request.requestCode);
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.media/1")));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(activity.getCacheDir(), "photo.jpg").getPath(), editor.getStringExtra("imagePath"));
    }

    @Test
    public void pickedVideoGoesToTheTranscoder() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // A file URI is expected to resolve straight to its own path.
        assertEquals(video.getPath(), pickVideo(Uri.fromFile(video)));
        // The host parses no video: the transcoder, given the picked path, finds no frames to export.
        assertEquals("Export failed: Cannot read the video " + video.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resolverFindsAPathOrCopies() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // Resolving the media-documents URI video%3A42 is expected to use the _data column served
        // under the "media" authority, so that path comes back unchanged.
        Provider.rows.put("media", Map.of("_data", video.getPath()));
        assertEquals(video.getPath(), pickVideo(Uri.parse("content://com.android.providers.media.documents/document/video%3A42")));
        // A downloads-documents URI is expected to map its display name into the Download folder
        // under external storage, so the file must exist there first.
        File download = new File(Environment.getExternalStorageDirectory(), "Download/dl.mp4");
        download.getParentFile().mkdirs();
        download.createNewFile();
        Provider.rows.put("com.android.providers.downloads.documents", Map.of("_display_name", "dl.mp4"));
        assertEquals(download.getPath(), pickVideo(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        // A plain content URI that offers only a display name is copied.
        assertCopied("content://com.example.media/video/3", Map.of("_display_name", "copy.mp4"));
        Map<String, String> withPath = Map.of("_display_name", "copy.mp4", "_data", video.getPath());
        // These two URIs are expected to be copied even though their rows also offer a _data path.
        assertCopied("content://com.example.media/document/msf%3A5", withPath);
        assertCopied("content://com.google.android.apps.docs.storage/document/x", withPath);
    }

    @Test
    public void infoShowsNameVersionAndLicense() {
        activity.findViewById(R.id.info).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Wave Editor 1.0", dialog.getTitle().toString());
        assertEquals(activity.getText(R.string.license).toString(), dialog.getMessage().toString());
    }

    @Test
    public void cancelledPickShowsNoMediaSelected() {
        activity.findViewById(R.id.openGalleryImage).performClick();
        // A cancelled result with no data must end in the toast.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("No media selected", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Points the URI's authority at the given row and resolves it. It then requires a cache file
     * named copy.mp4 holding the provider file's "video" bytes.
     */
    private void assertCopied(String uri, Map<String, String> row) throws Exception {
        Provider.rows.put(Uri.parse(uri).getAuthority(), row);
        File copy = new File(pickVideo(Uri.parse(uri)));
        assertEquals(new File(activity.getCacheDir(), "copy.mp4"), copy);
        assertEquals("video", Files.readString(copy.toPath()));
    }

    private String pickVideo(Uri uri) throws Exception {
        RecordingState state = new RecordingState();
        activity.setEasyImage(state);
        // Each pick consumes its own request through getNextStartedActivityForResult, so calls do
        // not see an earlier pick's intent.
        activity.findViewById(R.id.openGalleryVideo).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", request.getType());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        ((ExecutorService) Strings.backgroundExecutor()).submit(() -> { }).get();
        // After the executor has drained, idling the main looper delivers any result posted back
        // from it before the path is read.
        shadowOf(Looper.getMainLooper()).idle();
        return state.path;
    }
}
