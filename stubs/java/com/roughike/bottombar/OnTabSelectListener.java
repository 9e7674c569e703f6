// Stand-in for com.roughike.bottombar.OnTabSelectListener of the BottomBar library.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabResId);
}
