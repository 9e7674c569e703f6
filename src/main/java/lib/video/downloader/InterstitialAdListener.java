package lib.video.downloader;

import com.belrerix.likeevideodownloader.MainActivity;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

import utils.LogUtil;

/**
 * The main screen's interstitial: a new one is loaded once the shown one is dismissed.
 */
public class InterstitialAdListener extends AbstractAdListener {

    private final MainActivity activity;

    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.log("InterstitialAd", "loaded");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.log("InterstitialAd", adError.getErrorMessage());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.loadInterstitialAd();
    }
}
