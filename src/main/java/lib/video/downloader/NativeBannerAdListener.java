package lib.video.downloader;

import com.belrerix.likeevideodownloader.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import lib.video.downloader.util.PromoHelper;

/**
 * A loaded native banner fills the ad container; an error gives the promo banner instead, and the
 * container stays hidden when there is no promo either.
 */
public class NativeBannerAdListener implements NativeAdListener {

    private final MainActivity activity;

    public NativeBannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.showPromoBanner();
        if (PromoHelper.isPromoAvailable()) {
            activity.showAdContainer();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.nativeAdLayout);
        activity.bindNativeAdViews();
        activity.showAdContainer();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
