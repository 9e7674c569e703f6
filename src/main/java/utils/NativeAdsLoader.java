package utils;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

/**
 * A native ads manager that also records how its load went.
 */
public class NativeAdsLoader extends NativeAdsManager {
    // 1 loading, 2 error, 3 loaded
    public int loadState;

    public NativeAdsLoader(Context context, String placementId, int count) {
        super(context, placementId, count);
    }
}
