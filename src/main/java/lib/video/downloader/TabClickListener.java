/*
 * Routes a click on one of MainActivity's four tab views, matched by view id, to that tab's
 * fragment and key. The activity then shows the fragment and animates the tab's icon and label.
 * The Likee and Save fragments are cached on the activity, the how-to fragment on this listener,
 * and the status tab uses homeFragment as it is. activity.currentTitle holds the shown tab's key.
 */
package lib.video.downloader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrerix.likeevideodownloader.MainActivity;

import lib.video.downloader.fragment.TabFragment;

/**
 * Shows the tapped tab's fragment and animates its icon and label. Tapping the tab already shown
 * does nothing. The Likee, Save and How-to fragments are created on their first tap.
 */
public class TabClickListener implements View.OnClickListener {

    private final MainActivity activity;
    /**
     * Kept on this listener rather than on the activity, so each TabClickListener instance builds
     * its own how-to page.
     */
    private TabFragment howToFragment;

    public TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.tabStatus.getId()) {
            showTab(activity.homeFragment, MainActivity.tabStatusKey, activity.iconStatus, activity.labelStatus);
        } else if (v.getId() == activity.tabLikee.getId()) {
            if (activity.likeeFragment == null) {
                activity.likeeFragment = TabFragment.newInstance(activity.labelLikee.getText().toString());
            }
            showTab(activity.likeeFragment, MainActivity.likeeKey, activity.iconLikee, activity.labelLikee);
        } else if (v.getId() == activity.tabSave.getId()) {
            if (activity.saveFragment == null) {
                activity.saveFragment = TabFragment.newInstance(activity.labelSave.getText().toString());
            }
            showTab(activity.saveFragment, MainActivity.saveKey, activity.iconSave, activity.labelSave);
        } else if (v.getId() == activity.tabHowTo.getId()) {
            if (howToFragment == null) {
                howToFragment = TabFragment.newInstance(activity.labelHowTo.getText().toString());
            }
            showTab(howToFragment, MainActivity.howToKey, activity.iconHowTo, activity.labelHowTo);
        }
    }

    private void showTab(Fragment fragment, String key, ImageView icon, TextView label) {
        // When the tapped tab is already current, this return skips both the fragment swap and the
        // animation.
        if (key.equals(activity.currentTitle)) {
            return;
        }
        activity.showFragment(fragment, key);
        activity.animateTab(icon, label, true);
    }
}
