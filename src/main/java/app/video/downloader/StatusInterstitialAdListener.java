package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

/**
 * Loads a new interstitial once the shown one is dismissed.
 */
public class StatusInterstitialAdListener extends AbstractAdListener {

    private final StatusVideoDetails activity;

    public StatusInterstitialAdListener(StatusVideoDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.loadInterstitialAd();
    }
}
