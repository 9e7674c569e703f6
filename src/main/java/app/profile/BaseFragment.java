package app.profile;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. A pager calls onPageShown (or onPageSelected, the same hook) when
 * this fragment's page becomes the visible one.
 */
public class BaseFragment extends Fragment {

    public void onPageShown() {
    }

    public void onPageSelected() {
        onPageShown();
    }
}
