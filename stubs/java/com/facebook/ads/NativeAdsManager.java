// Stand-in for com.facebook.ads.NativeAdsManager of the Facebook Audience Network SDK.
// A load answers "no fill" through the listener unless a test has set AdSettings.testFill.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final boolean fill = AdSettings.testFill;
        AdSettings.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(AdSettings.noFill());
                }
            }
        });
    }
}
