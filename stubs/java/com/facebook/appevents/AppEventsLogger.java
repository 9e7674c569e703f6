// Stand-in for com.facebook.appevents.AppEventsLogger of the Facebook SDK (activateApp).
// No events are sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
