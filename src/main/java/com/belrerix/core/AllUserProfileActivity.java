package com.belrerix.core;

import android.os.Bundle;

import app.profile.ProfileFragment;

import com.without.watermark.video.download.like.R;

import utils.AppUtils;

/**
 * Another user's profile: hosts ProfileFragment for the "user_model" extra. The fragment's back
 * arrow closes this screen.
 */
public class AllUserProfileActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ProfileFragment compares the shown user with the signed-in one, so a user is required.
        if (!AppUtils.checkLogin(getContext())) {
            finish();
            return;
        }

        setContentView(R.layout.activity_all_user_profile);

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("user_model", getIntent().getSerializableExtra("user_model"));
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerAllUserProfile, fragment)
                    .commit();
        }
    }
}
