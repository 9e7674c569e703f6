// Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK, with both
// the real names and the short names its callers use: a(String) unit id, a(AdListener),
// a(AdRequest) load, b() isLoaded, c() show.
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

    public void a(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void a(AdRequest request) {
        final boolean fill = AdRequest.testFill;
        AdRequest.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (listener != null) {
                        listener.d();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    /** Shows a loaded ad once; it is reported closed only when dismiss() is called. */
    public void c() {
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
            listener.a();
        }
    }
}
