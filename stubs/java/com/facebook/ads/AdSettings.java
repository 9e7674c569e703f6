// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK.
// No network is asked: every load answers "no fill" unless a test sets testFill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    /** Test hook: while true, the next loads of every Facebook ad succeed. */
    public static boolean testFill = false;

    public static void addTestDevice(String deviceIdHash) {
    }

    static AdError noFill() {
        return new AdError(1001, "No fill");
    }

    /** Callbacks come later on the main thread, as from the real SDK. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
