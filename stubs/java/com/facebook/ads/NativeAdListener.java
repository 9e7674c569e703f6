// Stand-in for com.facebook.ads.NativeAdListener of the Facebook Audience Network SDK.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
