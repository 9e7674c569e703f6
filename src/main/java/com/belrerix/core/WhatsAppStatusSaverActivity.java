package com.belrerix.core;

import android.os.Bundle;

import app.statussaver.StatusTabsFragment;

import com.without.watermark.video.download.like.R;

/**
 * The status saver screen: hosts StatusTabsFragment (WhatsApp statuses and saved statuses).
 */
public class WhatsAppStatusSaverActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsapp_status_saver);
        setToolbarTitle("Status Saver");
        setupToolbar();

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerStatusSaver, new StatusTabsFragment())
                    .commit();
        }
    }
}
