// Stand-in for SmoothBottomBar: a row whose child views are its items; a tap selects an item and
// reports its index.
package me.ibrahimsn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The real bar is a single custom-drawn View fed by a menu resource, not a layout of children.
 */
public class SmoothBottomBar extends LinearLayout {
    public int itemActiveIndex;
    private OnItemSelectedListener listener;

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> select(index));
        }
        select(0);
    }

    private void select(int index) {
        itemActiveIndex = index;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
        if (listener != null) listener.onItemSelect(index);
    }

    public void setItemFontFamily(int fontRes) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof TextView)
                ((TextView) getChildAt(i)).setTypeface(getResources().getFont(fontRes));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
