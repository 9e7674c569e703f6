package app.video.downloader;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

/**
 * Loads a new interstitial once the shown one is dismissed.
 */
public class VideoInterstitialAdListener extends AbstractAdListener {

    private final VideoDetailsActivity activity;

    public VideoInterstitialAdListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.loadInterstitialAd();
    }
}
