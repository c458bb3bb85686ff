// Stand-in for SmoothBottomBar's item listener.
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {
    void onItemSelect(int pos);
}
