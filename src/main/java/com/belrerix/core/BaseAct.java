package com.belrerix.core;

import android.app.Activity;

import com.belrerix.likeevideodownloader.BaseActivity;

/**
 * Base of the status-video app's screens: BaseActivity plus what these screens call that it lacks.
 */
public class BaseAct extends BaseActivity {

    public Activity getContext() {
        return this;
    }

    /**
     * Call after setToolbarTitle: shows the up arrow, which BaseActivity turns into finish().
     */
    public void setupToolbar() {
        enableDrawerToggle();
    }

    /**
     * Hook run right after setContentView.
     */
    public void onContentViewSet() {
    }
}
