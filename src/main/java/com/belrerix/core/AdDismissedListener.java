package com.belrerix.core;

/**
 * Told when an interstitial shown by showInterstitialIfReady is closed, so the caller can go on.
 */
public interface AdDismissedListener {
    void onAdDismissed();
}
