package com.belrerix.core;

import android.os.Bundle;

import app.profile.VideoListFragment;

import com.without.watermark.video.download.like.R;

/**
 * The videos of one tag or search: "extra_tag" is the title, "extra_tag_to_search" the query.
 */
public class VideoListByTagsAndCat extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list_by_tag);
        setToolbarTitle(getIntent().getStringExtra("extra_tag"));
        setupToolbar();

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("from_tab", 8);
            args.putBoolean("load_before_visibility_hind", true);
            args.putString("extra_tag_to_search", getIntent().getStringExtra("extra_tag_to_search"));
            VideoListFragment fragment = new VideoListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerVideoListByTag, fragment)
                    .commit();
        }
    }
}
