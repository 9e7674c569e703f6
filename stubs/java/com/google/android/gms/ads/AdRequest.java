// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK.
// No network is asked: every load answers "no fill" unless a test sets testFill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Test hook: while true, the next loads of every Google ad succeed. */
    public static boolean testFill = false;

    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Callbacks come later on the main thread, as from the real SDK. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
