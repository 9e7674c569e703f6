// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK.
// A load answers "no fill" (error 3) unless a test has set AdRequest.testFill.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = AdRequest.testFill;
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; it is reported closed only when dismiss() is called. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
    }

    /** Test hook: closes the shown ad, as the user would. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
