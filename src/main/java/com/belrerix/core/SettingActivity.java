package com.belrerix.core;

import android.os.Bundle;

import com.without.watermark.video.download.like.R;

/**
 * The settings screen opened from the own profile's settings icon.
 */
public class SettingActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        setToolbarTitle("Settings");
        setupToolbar();
    }
}
