/*
 * Drives the image editor screen under Robolectric with a generated PNG passed as the "imagePath"
 * extra. It checks what loading, the two seek bars, the bottom tabs, export and the lifecycle do
 * to the activity's fields. Each test opens a fresh activity through the shared start helper.
 * Timing comes from advancing the main looper clock with idle. Export also waits on the background
 * executor, so the order of the idle and awaitBackground calls matters.
 */
package maa.waves_effect.waves_filter;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import handlers.WaveAnimationCallback;
import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;

public class ImageEditorActivityTest extends ScreenTestBase {
    private static ActivityController<ImageEditorActivity> start(String imagePath) {
        return start(ImageEditorActivity.class, "imagePath", imagePath);
    }

    private static ImageEditorActivity open() throws Exception {
        return start(png("in.png")).get();
    }

    @Test
    public void loading() throws Exception {
        ImageEditorActivity a = open();
        // The 41×31 PNG written by png is expected to give a 40×30 output size.
        assertEquals(40, a.outputSize.width);
        assertEquals(30, a.outputSize.height);
        assertTrue(a.renderPipeline.nodes.contains(a.waveFilter));
        assertEquals(View.GONE, a.loadingIndicator.getVisibility());

        // A path to a file that was never written must leave waveFilter null and report the
        // failure with a toast.
        assertNull(start(a.getCacheDir() + "/missing.png").get().waveFilter);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot load the image"));
    }

    @Test
    public void wavesAnimateThenBannerLoads() throws Exception {
        ImageEditorActivity a = open();
        assertTrue(a.waveFilter.listener instanceof WaveAnimationCallback);
        assertEquals(a.waveSeekBar.getValue(), a.waveFilter.waveSize, 0f);
        assertEquals(a.speedSeekBar.getValue(), a.waveFilter.speed, 0f);
        // The banner is expected at exactly 5000 ms. At 4900 ms the container is still empty, and
        // 100 ms more adds the ad manager's layout as its first child.
        idle(4900);
        assertEquals(0, a.adsBannerContainer.getChildCount());
        idle(100);
        assertSame(a.adManager.bannerLayout, a.adsBannerContainer.getChildAt(0));
    }

    @Test
    public void seekBars() throws Exception {
        ImageEditorActivity a = open();
        // Worked pairs: speed progress 1000 gives speed 1, shown as "100", and wave progress 500
        // gives wave size 5.5, shown as "55".
        a.speedSeekBar.setProgress(1000);
        a.waveSeekBar.setProgress(500);
        assertEquals(1f, a.waveFilter.speed, 1e-6f);
        assertEquals(5.5f, a.waveFilter.waveSize, 1e-6f);
        assertEquals("100", a.speedValue.getText().toString());
        assertEquals("55", a.waveValue.getText().toString());
    }

    @Test
    public void bottomBarOptionsAndBack() throws Exception {
        ImageEditorActivity a = open();
        // Tab 1 is clicked first and then tab 0, so each tab is seen switching away from the other
        // tab's layout.
        for (int tab : new int[]{1, 0}) {
            a.bottomBar.getChildAt(tab).performClick();
            assertEquals(tab == 0, a.waveSizeLayout.getVisibility() == View.VISIBLE);
            assertEquals(tab == 1, a.speedSizeLayout.getVisibility() == View.VISIBLE);
        }
        a.animationOptions.performClick();
        assertEquals(View.GONE, a.seekBarsLayout.getVisibility());
        a.animationOptions.performClick();
        assertEquals(View.VISIBLE, a.seekBarsLayout.getVisibility());
        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void exportOpensShareOrTellsTheError() throws Exception {
        ImageEditorActivity a = open();
        // With ready false, the export click must not even open the save dialog.
        a.ready = false;
        a.exportButton.performClick();
        assertFalse(a.saveDialog.isShowing());
        a.ready = true;
        a.exportButton.performClick();
        assertTrue(a.saveDialog.isShowing());
        // Recording starts off the main thread, so this polls up to 100 times at 10 ms intervals
        // for the flag before asserting.
        for (int i = 0; i < 100 && !a.renderPipeline.recording; i++) Thread.sleep(10);
        assertTrue(a.renderPipeline.recording);
        awaitBackground();
        assertFalse(a.renderPipeline.recording);
        // Once the background work is done, the dialog stays open until the main looper runs the
        // close that was posted to it, which idle(0) does.
        assertTrue(a.saveDialog.isShowing());
        idle(0);
        assertFalse(a.saveDialog.isShowing());
        openedShare(a, a.outputPath);
        assertTrue(a.outputPath.matches(".*/Movies/WAVES_\\d+\\.mp4"));

        // A null pipeline makes the export fail in the background, and the error must come back as
        // a toast with the dialog closed.
        a.renderPipeline = null;
        a.exportButton.performClick();
        awaitBackground();
        idle(0);
        assertFalse(a.saveDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export failed"));
    }

    @Test
    public void lifecycleReleasesAdsAndDialog() throws Exception {
        ActivityController<ImageEditorActivity> controller = start(png("in.png"));
        ImageEditorActivity a = controller.get();
        // Waiting 5000 ms lets the banner load first, so the lifecycle calls find a filled banner
        // layout and an open dialog to release.
        idle(5000);
        a.adManager.bannerLayout.addView(new View(a));
        a.saveDialog.show(R.string.saving, R.string.loading);
        // Pausing, resuming and pausing again checks a resume after pause before the final stop
        // and destroy.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(0, a.adManager.bannerLayout.getChildCount());
        assertFalse(a.saveDialog.isShowing());
    }
}
