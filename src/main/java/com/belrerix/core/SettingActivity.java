package com.belrerix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.CustomApp;

import com.without.watermark.video.download.like.R;

/**
 * The settings screen opened from the own profile's settings icon. Sign out forgets the user and
 * starts the main screen over, on Home and signed out.
 */
public class SettingActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        setToolbarTitle("Settings");
        setupToolbar();

        findView(R.id.txtSignOutSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApp.getInstance().getSettings().setUser(null);
                Intent intent = new Intent(getContext(), Sure.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
