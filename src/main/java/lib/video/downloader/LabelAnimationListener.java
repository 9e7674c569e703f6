/*
 * Runs when a tab label's shrink ends and scales the label back to full size over 80 ms; the
 * activity argument is not kept.
 */
package lib.video.downloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import com.belrerix.likeevideodownloader.MainActivity;

/**
 * Ends the label's shrink: the label grows back to full size.
 */
public class LabelAnimationListener extends AnimatorListenerAdapter {

    private final TextView label;

    public LabelAnimationListener(MainActivity activity, TextView label) {
        this.label = label;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener keeps the grow-back from calling this method again.
        label.animate().setDuration(80L).scaleX(1f).scaleY(1f).setListener(null).start();
    }
}
