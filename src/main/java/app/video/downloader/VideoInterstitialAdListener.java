package app.video.downloader;

import com.belrerix.likeevideodownloader.VideoDetailsActivity;

import lib.video.downloader.InterstitialAdListener;

/**
 * Loads a new interstitial once the shown one is dismissed.
 */
public class VideoInterstitialAdListener extends InterstitialAdListener {

    public VideoInterstitialAdListener(VideoDetailsActivity activity) {
        super(activity::loadInterstitialAd);
    }
}
