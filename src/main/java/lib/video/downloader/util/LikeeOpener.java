package lib.video.downloader.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Likee app, or its store page when it is not installed.
 */
public class LikeeOpener {

    public static final String LIKEE_PACKAGE = "video.like";

    public static void open(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(LIKEE_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LIKEE_PACKAGE));
        }
        activity.startActivity(intent);
    }
}
