// Stand-in for com.google.android.gms.ads.AdLoader of the Google Mobile Ads SDK (native ads).
// loadAds answers "no fill" (error 3) once unless a test has set AdRequest.testFill; then it
// delivers the requested number of ads one by one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * pending counts queued callbacks, so isLoading stays true until each one has run. The fill flag
 * is read once per loadAds call, and each filled ad is a new, empty UnifiedNativeAd.
 */
public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private int pending;

    private AdLoader(Builder builder) {
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        final boolean fill = AdRequest.testFill;
        final int count = fill ? maxNumberOfAds : 1;
        pending += count;
        for (int i = 0; i < count; i++) {
            AdRequest.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (fill) {
                        if (adLoadedListener != null) {
                            adLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                        }
                    } else if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
