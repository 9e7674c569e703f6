// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK, with the
// member names its callers use: a() closed, a(int) failed to load, d() loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load with the given error code. */
    public void a(int errorCode) {
    }

    /** The ad has loaded. */
    public void d() {
    }

    /** The ad failed to load; the SDK reports failures here. */
    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }
}
