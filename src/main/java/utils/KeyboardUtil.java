package utils;

import android.app.Activity;

public class KeyboardUtil {

    /**
     * Hides the soft keyboard from the view that has focus, if any.
     */
    public static void hideKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }
}
