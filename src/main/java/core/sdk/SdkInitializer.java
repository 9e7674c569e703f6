package core.sdk;

import android.content.Context;

/**
 * Starts the ad SDKs before any ad is loaded. The ad SDKs in this build are stand-ins that answer
 * every load with "no fill" and need no start, so there is nothing to do here.
 */
public class SdkInitializer {

    public static void initialize(Context context) {
    }
}
