package app.video.downloader;

import android.view.View;

import com.belrerix.likeevideodownloader.StatusVideoDetails;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * A loaded banner puts the inflated native view into the ad container and binds it; without an ad
 * the container stays empty.
 */
public class StatusNativeBannerAdListener implements NativeAdListener {

    private final StatusVideoDetails activity;
    private final View nativeView;

    public StatusNativeBannerAdListener(StatusVideoDetails activity, View nativeView) {
        this.activity = activity;
        this.nativeView = nativeView;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(nativeView);
        activity.bindNativeBannerAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
