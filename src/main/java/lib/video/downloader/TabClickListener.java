package lib.video.downloader;

import android.view.View;

import com.belrerix.likeevideodownloader.MainActivity;

import lib.video.downloader.fragment.TabFragment;

/**
 * Shows the tapped tab's fragment and animates its icon and label. Tapping the tab already shown
 * does nothing. The Likee, Save and How-to fragments are created on their first tap.
 */
public class TabClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private TabFragment howToFragment;

    public TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.tabStatus.getId()) {
            if (MainActivity.tabStatusKey.equals(activity.currentTitle)) {
                return;
            }
            activity.showFragment(activity.homeFragment, MainActivity.tabStatusKey);
            activity.animateTab(activity.iconStatus, activity.labelStatus, true);
        } else if (v.getId() == activity.tabLikee.getId()) {
            if (MainActivity.likeeKey.equals(activity.currentTitle)) {
                return;
            }
            if (activity.likeeFragment == null) {
                activity.likeeFragment = TabFragment.newInstance(activity.labelLikee.getText().toString());
            }
            activity.showFragment(activity.likeeFragment, MainActivity.likeeKey);
            activity.animateTab(activity.iconLikee, activity.labelLikee, true);
        } else if (v.getId() == activity.tabSave.getId()) {
            if (MainActivity.saveKey.equals(activity.currentTitle)) {
                return;
            }
            if (activity.saveFragment == null) {
                activity.saveFragment = TabFragment.newInstance(activity.labelSave.getText().toString());
            }
            activity.showFragment(activity.saveFragment, MainActivity.saveKey);
            activity.animateTab(activity.iconSave, activity.labelSave, true);
        } else if (v.getId() == activity.tabHowTo.getId()) {
            if (MainActivity.howToKey.equals(activity.currentTitle)) {
                return;
            }
            if (howToFragment == null) {
                howToFragment = TabFragment.newInstance(activity.labelHowTo.getText().toString());
            }
            activity.showFragment(howToFragment, MainActivity.howToKey);
            activity.animateTab(activity.iconHowTo, activity.labelHowTo, true);
        }
    }
}
