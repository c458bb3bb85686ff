/*
 * Switches the editor's two adjustment panels on bottom-bar selection, showing the one for the
 * selected position and hiding the other.
 */
package handlers;

import android.view.View;

import maa.waves_effect.waves_filter.ui.activities.ImageEditorActivity;
import me.ibrahimsn.lib.OnItemSelectedListener;

/** The editor's tabs: 0 shows the wave-size panel, 1 the speed panel. */
public final class BottomBarListener implements OnItemSelectedListener {
    public final ImageEditorActivity activity;
    public final int code;

    public BottomBarListener(ImageEditorActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onItemSelect(int pos) {
        // A position other than 0 or 1 hides both panels.
        activity.waveSizeLayout.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        activity.speedSizeLayout.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
    }
}
