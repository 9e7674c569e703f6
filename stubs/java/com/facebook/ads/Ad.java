// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK: the ad passed to listeners.
package com.facebook.ads;

public interface Ad {
}
