/*
 * Runs when a tab icon's shrink animation ends. A selected tab is first highlighted through
 * MainActivity.highlightTab, then the icon scales back to 1 over 80 ms.
 */
package lib.video.downloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.likeevideodownloader.MainActivity;

/**
 * Ends the icon's shrink: a selected tab is highlighted, then the icon grows back to full size.
 */
public class IconAnimationListener extends AnimatorListenerAdapter {

    private final MainActivity activity;
    private final boolean selected;
    private final ImageView icon;
    private final TextView label;

    public IconAnimationListener(MainActivity activity, boolean selected, ImageView icon, TextView label) {
        this.activity = activity;
        this.selected = selected;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (selected) {
            activity.highlightTab(icon, label);
        }
        // setListener(null) removes this listener from the view's shared animator, so the end of
        // the grow-back does not call onAnimationEnd again and loop.
        icon.animate().setDuration(80L).scaleX(1f).scaleY(1f).setListener(null).start();
    }
}
