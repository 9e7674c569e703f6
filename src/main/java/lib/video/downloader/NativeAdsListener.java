/*
 * Receives the outcome of the application's native-ads load and stores it as a number in
 * app.nativeAdsLoader.loadState. It then calls onLoaded on each listener in app.listeners.
 */
package lib.video.downloader;

import com.belrerix.likeevideodownloader.MyApplication;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

/**
 * Sets the native ads loader's state (3 loaded, 2 error) and tells every registered listener.
 */
public class NativeAdsListener implements NativeAdsManager.Listener {

    private final MyApplication app;

    public NativeAdsListener(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onAdsLoaded() {
        app.nativeAdsLoader.loadState = 3;
        notifyListeners();
    }

    @Override
    public void onAdError(AdError adError) {
        app.nativeAdsLoader.loadState = 2;
        notifyListeners();
    }

    private void notifyListeners() {
        // A null listener list means no one waits for the result, but the state above is still
        // set.
        if (app.listeners == null) {
            return;
        }
        for (MyApplication.LoadListener listener : app.listeners) {
            listener.onLoaded();
        }
    }
}
