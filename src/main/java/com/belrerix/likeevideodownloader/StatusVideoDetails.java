/*
 * Plays a video described by a ModelVideos object from the intent and lets the user share it,
 * share it through a second share button, or save it to storage, while showing a native banner ad
 * and occasional interstitial ads. onCreate wires each button to a listener built with this
 * activity, and those listeners reach back into the public members. Saves go through
 * downloadVideo, which checks permission, storage handling, an existing file and the network
 * before VideoDownloader runs with a StatusDownloadCallback. Ad state lives in fields that
 * initNativeBannerAd fills, bindNativeBannerAd fills with ad text, and loadInterstitialAd,
 * showInterstitialAd and countDownloadAndShowAd replace or show.
 */
package com.belrerix.likeevideodownloader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.squareup.picasso.Picasso;
import com.without.watermark.video.download.like.R;

import app.video.downloader.StatusDownloadCallback;
import app.video.downloader.StatusInterstitialAdListener;
import app.video.downloader.StatusNativeBannerAdListener;
import app.video.downloader.StatusPlayPauseClickListener;
import app.video.downloader.StatusSaveClickListener;
import app.video.downloader.StatusShareClickListener;
import app.video.downloader.StatusShareWhatsAppClickListener;
import pojo.ModelVideos;
import utils.AppUtils;
import utils.LogUtil;
import utils.VideoFileStore;
import utils.VideoDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusVideoDetails extends BaseActivity {

    /**
     * Read once from the "extra_model_video" intent extra; onCreate ends the activity when it is
     * absent, so later methods can assume it is set.
     */
    private ModelVideos videoModel;
    private ImageView shareButton, shareWhatsAppButton, saveAndDeleteButton;
    public JZVideoPlayerStandard videoPlayer;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    public FrameLayout adContainer;
    private ViewGroup nativeAdContainer;
    /**
     * Counts download attempts for this activity instance only; it starts at 0 each time the
     * activity is created.
     */
    private int adCounter = 0;
    private AdIconView adIconView;
    private TextView adTitleView, sponsoredLabelView, adSocialContextView;
    private Button callToActionButton;
    private RelativeLayout adChoicesContainer;

    @Override
    public void onBackPressed() {
        // Releases every player instance before finishing so audio does not continue after the
        // screen closes.
        JZVideoPlayer.releaseAllVideos();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoModel = (ModelVideos) getIntent().getSerializableExtra("extra_model_video");
        if (videoModel == null) {
            // Returns before setContentView, so no views or ads are created for an intent without
            // a model.
            finish();
            return;
        }
        setContentView(R.layout.activity_status_video_details);
        setToolbarTitle("");

        enableDrawerToggle();
        loadInterstitialAd();
        // Must run after setContentView, because it looks up the ad container in the inflated
        // layout.
        initNativeBannerAd();
        videoPlayer = (JZVideoPlayerStandard) findView(R.id.jzVideoPlayer);
        saveAndDeleteButton = (ImageView) findView(R.id.imgBtnSaveAndDeleteDetails);
        shareButton = (ImageView) findView(R.id.imgBtnShareVideoDetails);
        shareWhatsAppButton = (ImageView) findView(R.id.imgBtnShareVideoWhatsAppDetails);
        videoPlayer.setUp(videoModel.videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        // The placeholder fills the player's thumbnail until Picasso has fetched thumbUrl.
        Picasso.with(getActivity()).load(videoModel.thumbUrl).placeholder(AppUtils.getPlaceholder(0)).into(videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        findView(R.id.layoutPlayPauseVideo).setOnClickListener(new StatusPlayPauseClickListener(this));

        shareButton.setOnClickListener(new StatusShareClickListener(this));
        shareWhatsAppButton.setOnClickListener(new StatusShareWhatsAppClickListener(this));
        saveAndDeleteButton.setOnClickListener(new StatusSaveClickListener(this));
    }

    @Override
    public void onDestroy() {
        JZVideoPlayer.releaseAllVideos();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults, and requestCode is
        // passed on as the action code, so the code used when asking for permission decides what
        // downloadVideo does once it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadVideo(requestCode);
        }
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
                // Covers every state other than not started and playing, resuming playback where
                // it stopped.
                default:
                    JZVideoPlayer.goOnPlayOnResume();
            }

        }
    }

    private void initNativeBannerAd() {
        adContainer = (FrameLayout) findView(R.id.layoutAdContainer);
        // Inflated with attachToRoot false, so the banner is not added to adContainer here; the
        // view is handed to the ad listener instead.
        View nativeView = LayoutInflater.from(this).inflate(R.layout.facebook_native_banner_downloads, adContainer, false);

        nativeAdContainer = nativeView.findViewById(R.id.layoutFbNativeContainer);
        adIconView = nativeView.findViewById(R.id.native_ad_icon);
        adTitleView = nativeView.findViewById(R.id.native_ad_title);
        adSocialContextView = nativeView.findViewById(R.id.native_ad_social_context);
        callToActionButton = nativeView.findViewById(R.id.native_ad_call_to_action);
        adChoicesContainer = nativeView.findViewById(R.id.ad_choices_container);
        sponsoredLabelView = nativeView.findViewById(R.id.native_ad_sponsored_label);

        nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.facebook_native_banner_status));
        nativeBannerAd.setAdListener(new StatusNativeBannerAdListener(this, nativeView));
        nativeBannerAd.loadAd();
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial_sttaus));
        interstitialAd.setAdListener(new StatusInterstitialAdListener(this));
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // An ad that is missing, still loading or invalidated is not shown; a fresh request starts
        // instead, so this call shows nothing and a later call may show the new ad.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            loadInterstitialAd();
        } else if (interstitialAd.isAdInvalidated()) {
            loadInterstitialAd();
        } else {
            interstitialAd.show();
        }
    }

    public void countDownloadAndShowAd() {
        adCounter++;
        LogUtil.log("myAds", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        // Interstitial only on the 1st, 3rd, 5th, 7th and 9th download
        if (adCounter == 1 || adCounter == 3 || adCounter == 5 || adCounter == 7 || adCounter == 9) {
            showInterstitialAd();
        }
    }

    public void bindNativeBannerAd() {
        // Unregistering first drops the previous binding, and clearing the choices container keeps
        // a repeated bind from stacking AdChoicesView instances.
        nativeBannerAd.unregisterView();
        nativeAdContainer.setVisibility(View.VISIBLE);
        adChoicesContainer.removeAllViews();
        adTitleView.setText(nativeBannerAd.getAdvertiserName());
        adSocialContextView.setText(nativeBannerAd.getAdSocialContext());
        callToActionButton.setText(nativeBannerAd.getAdCallToAction());
        sponsoredLabelView.setText(nativeBannerAd.getSponsoredTranslation());

        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitleView);
        clickableViews.add(callToActionButton);
        clickableViews.add(nativeAdContainer);
        // Title, call-to-action button and the whole container all respond to taps on the ad.
        nativeBannerAd.registerViewForInteraction(nativeAdContainer, adIconView, clickableViews);
    }

    public void downloadVideo(int from) {
        // Either check returning false ends the call with no download; from is passed through to
        // each helper unchanged.
        if (!AppUtils.checkStoragePermission(getActivity(), from)) return;
        if (!VideoFileStore.canHandle(getActivity(), from)) return;

        File file = AppUtils.getVideoFile(videoModel);
        // A file that exists but has zero length counts as not downloaded and is fetched again.
        if (file != null && file.exists() && file.length() > 0) {
            // With from equal to 1 the user only sees a toast; any other value hands the existing
            // file to VideoFileStore.handleVideo for that action.
            if (from == 1) {
                AppUtils.showToast(getActivity(), "Already downloaded");
            } else {
                VideoFileStore.handleVideo(getActivity(), videoModel, from);
            }
            return;
        }

        // The network is checked only once no usable local file exists, so actions on an already
        // saved video work offline.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showToast(getActivity(), "No internet connectivity");
            return;
        }

        VideoDownloader.download(videoModel, from, new StatusDownloadCallback(this));
    }

}
