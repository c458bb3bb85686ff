/*
 * Runs a 400 by 200 bitmap source into a surface view under Robolectric and inspects the render
 * pipeline it builds. Every test goes through show, which sets the source's viewport and then
 * attaches the source to the single shared view, so the view holds the pipeline from the latest
 * call. The tests cover the order and sizing of the pipeline's nodes, how the view places content
 * for each scale mode and orientation, and when the wave filter tells its listener it has started.
 */
package rendering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapRenderer;
import app.bitmap.BitmapSource;
import filters.WaveFilter;
import helpers.ViewportSize;
import maa.waves_effect.waves_filter.utils.ezfilters.core.environment.SurfaceFitView;
import scaling.ScaleMode;

@RunWith(RobolectricTestRunner.class)
public class RenderPipelineTest {
    private final SurfaceFitView view = new SurfaceFitView(RuntimeEnvironment.getApplication(), null);
    private final BitmapSource source = new BitmapSource(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));

    private RenderPipeline show(int width, int height) {
        source.setViewport(new ViewportSize(new Size(width, height)));
        return source.into(view);
    }

    @Test
    public void intoBuildsSizedPipelineOnOneSharedRendererWithWaves() {
        RenderPipeline first = show(400, 200), second = show(200, 100);
        assertSame(second, view.pipeline);
        assertTrue(second.nodes.get(0) instanceof BitmapRenderer);
        // The second call reuses the first call's renderer instead of building a new one.
        assertSame(first.nodes.get(0), second.nodes.get(0));
        assertTrue(second.nodes.get(1) instanceof WaveFilter);
        assertEquals(200, second.width);
        assertEquals(100, second.nodes.get(1).height);
        assertEquals(2f, view.aspect, 0f);
    }

    @Test
    public void viewFitsContentByScaleModeAndOrientation() {
        show(400, 200);
        view.onSurfaceChanged(null, 1000, 1000);
        // Content of aspect 2 in a 1000 square fits as 1000 wide by 500 high, centred 250 down;
        // the array reads x, y, width, height.
        assertArrayEquals(new int[]{0, 250, 1000, 500}, view.viewport());
        view.setOrientationMode(1);
        // Mode 1 swaps the content's sides, making the aspect 1/2, so it is 500 wide and centred
        // 250 across.
        assertArrayEquals(new int[]{250, 0, 500, 1000}, view.viewport());
        view.setScaleType(ScaleMode.CENTER_CROP);
        // Crop keeps the swapped aspect but fills the width: 1000 by 2000, shifted up 500.
        assertArrayEquals(new int[]{0, -500, 1000, 2000}, view.viewport());
        view.setScaleType(ScaleMode.FIT_XY);
        assertArrayEquals(new int[]{0, 0, 1000, 1000}, view.viewport());
    }

    @Test
    public void wavesStartOnFirstFrameOrOnStartAndTellTheListener() {
        WaveFilter waves = (WaveFilter) show(400, 200).nodes.get(1);
        List<WaveFilter> told = new ArrayList<>();
        waves.listener = told::add;
        view.onDrawFrame(null);
        // A second frame must not report the start again.
        view.onDrawFrame(null);
        assertEquals(List.of(waves), told);
        waves.start();
        assertEquals(2, told.size());
    }
}
