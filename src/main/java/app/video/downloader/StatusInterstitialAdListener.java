package app.video.downloader;

import com.belrerix.likeevideodownloader.StatusVideoDetails;

import lib.video.downloader.InterstitialAdListener;

/**
 * Loads a new interstitial once the shown one is dismissed.
 */
public class StatusInterstitialAdListener extends InterstitialAdListener {

    public StatusInterstitialAdListener(StatusVideoDetails activity) {
        super(activity::loadInterstitialAd);
    }
}
