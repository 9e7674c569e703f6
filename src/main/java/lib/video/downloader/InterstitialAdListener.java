package lib.video.downloader;

import com.belrerix.likeevideodownloader.MainActivity;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

/**
 * A screen's interstitial: a new one is loaded once the shown one is dismissed.
 */
public class InterstitialAdListener extends AbstractAdListener {

    private final Runnable loadInterstitialAd;

    public InterstitialAdListener(MainActivity activity) {
        this(activity::loadInterstitialAd);
    }

    protected InterstitialAdListener(Runnable loadInterstitialAd) {
        this.loadInterstitialAd = loadInterstitialAd;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        loadInterstitialAd.run();
    }
}
