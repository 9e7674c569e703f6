/*
 * Plays a status video from a file path passed in the intent, with share buttons and one action
 * button whose icon depends on the extra_from value. onCreate ends the activity when the model or
 * that value is missing, then sets up the player, loads a thumbnail from the same path, starts
 * playback and gives each button a listener built with this activity. Those listeners can read the
 * public fields videoModel, fromSource and videoPlayer. Interstitial ads are only requested
 * through loadInterstitialAd or showInterstitialAd.
 */
package com.belrerix.likeevideodownloader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.ads.InterstitialAd;
import com.without.watermark.video.download.like.R;

import app.video.downloader.VideoInterstitialAdListener;
import app.video.downloader.VideoPlayPauseClickListener;
import app.video.downloader.VideoSaveDeleteClickListener;
import app.video.downloader.VideoShareClickListener;
import app.video.downloader.VideoShareWhatsAppClickListener;
import statussaver.ModelWhatsAppStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Detail screen for a status video. The extra_from value decides whether the action button downloads
 * or deletes.
 */
public class VideoDetailsActivity extends BaseActivity {

    public ModelWhatsAppStatus videoModel;
    public int fromSource;

    private ImageView shareButton, shareWhatsAppButton, deleteButton;
    public JZVideoPlayerStandard videoPlayer;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoModel = (ModelWhatsAppStatus) getIntent().getSerializableExtra("extra_model");
        // -1 is the default when the extra is absent, and onCreate treats it as invalid.
        fromSource = getIntent().getIntExtra("extra_from", -1);
        if (videoModel == null) {
            finish();
            return;
        }
        if (fromSource == -1) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_details);
        setToolbarTitle("");
        enableDrawerToggle();
        videoPlayer = (JZVideoPlayerStandard) findView(R.id.jzVideoPlayer);
        deleteButton = (ImageView) findView(R.id.imgBtnSaveAndDeleteDetails);
        shareButton = (ImageView) findView(R.id.imgBtnShareVideoDetails);
        shareWhatsAppButton = (ImageView) findView(R.id.imgBtnShareVideoWhatsAppDetails);

        videoPlayer.setUp(videoModel.path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        // Glide loads the thumbnail from the video path itself, cropped to fill the player's
        // thumbnail view.
        Glide.with(getActivity())
                .load(videoModel.path)
                .apply(new RequestOptions().centerCrop())
                .into(videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        findView(R.id.layoutPlayPauseVideo).setOnClickListener(new VideoPlayPauseClickListener(this));

        shareButton.setOnClickListener(new VideoShareClickListener(this));
        shareWhatsAppButton.setOnClickListener(new VideoShareWhatsAppClickListener(this));

        // With 1012 the action button shows the download icon and both share buttons are hidden;
        // any other value keeps them and shows the delete icon.
        if (fromSource == 1012) {
            deleteButton.setImageResource(R.drawable.ic_downlaod);
            shareButton.setVisibility(View.GONE);
            shareWhatsAppButton.setVisibility(View.GONE);
        } else {
            deleteButton.setImageResource(R.drawable.ic_delete);
        }
        deleteButton.setOnClickListener(new VideoSaveDeleteClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        // interstitialAd stays null unless an ad was requested, so the check prevents a null
        // dereference.
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Player state: 0 = not started, 3 = playing
            switch (videoPlayer.currentState) {
                case JZVideoPlayer.CURRENT_STATE_NORMAL:
                    videoPlayer.startVideo();
                    break;
                case JZVideoPlayer.CURRENT_STATE_PLAYING:
                    JZVideoPlayer.goOnPlayOnPause();
                    break;
                default:
                    JZVideoPlayer.goOnPlayOnResume();
            }

        }
    }

    public void loadInterstitialAd() {
        // The previous ad is destroyed before its reference is replaced.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial));
        interstitialAd.setAdListener(new VideoInterstitialAdListener(this));
        interstitialAd.loadAd();
    }

    public void showInterstitialAd() {
        // When interstitialAd is still null, as it is right after onCreate, this call only starts
        // loading; an ad is shown only on a later call after loading completes and while it is
        // still valid.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            loadInterstitialAd();
        } else if (interstitialAd.isAdInvalidated()) {
            loadInterstitialAd();
        } else {
            interstitialAd.show();
        }
    }

}
