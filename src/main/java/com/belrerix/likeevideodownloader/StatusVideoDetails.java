package com.belrerix.likeevideodownloader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import app.video.downloader.model.StatusVideoModel;
import app.video.downloader.util.CommonUtils;
import app.video.downloader.util.LogUtils;
import app.video.downloader.util.ShareUtils;
import app.video.downloader.util.VideoDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one status video from the intent. It plays the video, offers share, WhatsApp
 * share and save, and shows an interstitial and a native banner ad.
 */
public class StatusVideoDetails extends BaseActivity {

    /**
     * Never null once onCreate gets past its first check, because a missing extra finishes the
     * activity before anything else is set up.
     */
    private StatusVideoModel videoModel;
    private ImageView shareButton, shareWhatsAppButton, saveAndDeleteButton;
    private JZVideoPlayerStandard videoPlayer;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    private FrameLayout adContainer;
    private ViewGroup nativeAdContainer;
    private int adCounter = 0;
    private AdIconView adIconView;
    private TextView adTitleView, sponsoredLabelView, adSocialContextView;
    private Button callToActionButton;
    private RelativeLayout adChoicesContainer;

    @Override
    public void onBackPressed() {
        JZVideoPlayer.C();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the model the activity finishes before any layout or ad exists, so videoPlayer
        // and interstitialAd stay null; onResume and onDestroy check for that.
        videoModel = (StatusVideoModel) getIntent().getSerializableExtra("extra_model_video");
        if (videoModel == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_status_video_details);
        setToolbarTitle("");

        enableDrawerToggle();
        // Ads are set up after setContentView because initNativeBannerAd looks up its container in
        // this layout.
        loadInterstitialAd();
        initNativeBannerAd();
        videoPlayer = (JZVideoPlayerStandard) findView(R.id.jzVideoPlayer);
        saveAndDeleteButton = (ImageView) findView(R.id.imgBtnSaveAndDeleteDetails);
        shareButton = (ImageView) findView(R.id.imgBtnShareVideoDetails);
        shareWhatsAppButton = (ImageView) findView(R.id.imgBtnShareVideoWhatsAppDetails);
        videoPlayer.setUpGif(videoModel.videoUrl, 0, "");
        Picasso.with(getActivity()).load(videoModel.thumbnailUrl).placeholder(CommonUtils.getPlaceholder(0)).into(videoPlayer.ia);
        videoPlayer.H();
        findView(R.id.layoutPlayPauseVideo).setOnClickListener(new StatusPlayPauseClickListener(this));

        shareButton.setOnClickListener(new StatusShareClickListener(this));
        shareWhatsAppButton.setOnClickListener(new StatusShareWhatsAppClickListener(this));
        saveAndDeleteButton.setOnClickListener(new StatusSaveClickListener(this));
    }

    @Override
    public void onDestroy() {
        JZVideoPlayer.C();
        // Still null when onCreate returned early on a missing model.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.i();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is reused as the download source, so once storage access is granted the
        // action that asked for it runs again with the same value.
        if (b.h.b.a_2.a(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadVideo(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Player state: 0 = not started, 3 = playing
            switch (videoPlayer.l) {
                case 0:
                    videoPlayer.H();
                    break;
                case 3:
                    JZVideoPlayer.i();
                    break;
                default:
                    JZVideoPlayer.j();
            }

        }
    }

    private void initNativeBannerAd() {
        adContainer = (FrameLayout) findView(R.id.layoutAdContainer);
        // Inflated with attachToRoot false, so the view is not placed in adContainer here; it is
        // handed to the ad listener.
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

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial_sttaus));
        interstitialAd.setAdListener(new StatusInterstitialAdListener(this));
        interstitialAd.loadAd();
    }

    /**
     * Shows only an ad that is loaded and not invalidated. Otherwise it starts a fresh load, and
     * this call shows nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            loadInterstitialAd();
        } else if (interstitialAd.isAdInvalidated()) {
            loadInterstitialAd();
        } else {
            interstitialAd.show();
        }
    }

    /**
     * adCounter belongs to this activity instance and is never reset, so from the 10th download on
     * no interstitial appears. A new screen starts again from 0.
     */
    public void countDownloadAndShowAd() {
        adCounter++;
        LogUtils.log("myAds", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        // Interstitial only on the 1st, 3rd, 5th, 7th and 9th download
        if (adCounter == 1 || adCounter == 3 || adCounter == 5 || adCounter == 7 || adCounter == 9) {
            showInterstitialAd();
        }
    }

    /**
     * May run again on the same ad. The old registration is dropped and the AdChoices container
     * emptied first, so views do not pile up.
     */
    private void bindNativeBannerAd() {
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
        nativeBannerAd.registerViewForInteraction(nativeAdContainer, adIconView, clickableViews);
    }

    /**
     * from picks the action: 1 is a save, and any other value is passed on to sharing and
     * downloading.
     */
    private void downloadVideo(int from) {
        if (!CommonUtils.checkStoragePermission(getActivity(), from)) return;
        if (!ShareUtils.canShare(getActivity(), from)) return;

        File file = CommonUtils.getDownloadedFile(videoModel);
        // A zero-length file counts as not downloaded and is fetched again.
        if (file != null && file.exists() && file.length() > 0) {
            if (from == 1) {
                CommonUtils.showToast(getActivity(), "Already downloaded");
            } else {
                ShareUtils.shareVideo(getActivity(), videoModel, from);
            }
            return;
        }

        // Connectivity is checked only after the local copy, so an existing file can still be
        // shared offline.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showToast(getActivity(), "No internet connectivity");
            return;
        }

        VideoDownloader.downloadVideo(videoModel, from, new StatusDownloadCallback(this));
    }

}
