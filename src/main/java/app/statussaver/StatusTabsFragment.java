/*
 * Hosts two status grids in a ViewPager kept in step with a bottom tab bar, and shows interstitial
 * ads as grid items are opened. onCreateView binds the views, builds the tabs and starts loading
 * both a Facebook and a Google interstitial. The child grids call onDownloadRequested, which
 * counts calls and, on chosen counts, tries the Facebook ad first and falls back to the Google
 * one. The tab listener and the page listener share selectedTab so that an update from one side
 * does not echo back through the other.
 */
package app.statussaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.profile.BaseFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.without.watermark.video.download.like.R;

import utils.AppUtils;
import utils.LogUtil;

public class StatusTabsFragment extends BaseFragment {
    public BottomBar bottomBar;
    public ViewPager pager;
    public InterstitialAd facebookAd;
    public int selectedTab = 0;
    public TabsPagerAdapter pagerAdapter = null;
    public com.google.android.gms.ads.InterstitialAd googleAd;
    /**
     * Counts onDownloadRequested calls for this fragment instance; nothing in this file resets it.
     */
    public int adCounter = 0;

    /**
     * Each call replaces facebookAd with a new interstitial. When an ad is dismissed, the listener
     * calls this method again so a fresh ad is loading for the next show.
     */
    public final void loadFacebookAd() {
        facebookAd = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial));
        facebookAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                LogUtil.log("MyAds", "Ads Loaded Details");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);

                LogUtil.log("MyAds", "Error : " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);

                LogUtil.log("MyAds", "Ads Dismissed");

                loadFacebookAd();
            }
        });
        facebookAd.loadAd();
    }

    public final void loadGoogleAd() {
        // Each call replaces googleAd with a new instance. When a Google ad closes, the listener
        // reloads the Facebook ad rather than the Google one, since the next show tries Facebook
        // first.
        googleAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        googleAd.setAdUnitId(getString(R.string.google_full_screen));
        googleAd.loadAd(AppUtils.getAdRequest());

        googleAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadFacebookAd();
            }
        });
    }

    /**
     * The Facebook ad is shown when it is loaded and not invalidated. Otherwise the Google ad is
     * shown if it is ready, and a new Facebook ad is requested for a later call.
     */
    public final void showInterstitialAd() {
        if (facebookAd == null || !facebookAd.isAdLoaded()) {
            showGoogleAd();
            loadFacebookAd();

            return;
        }

        if (facebookAd.isAdInvalidated()) {
            showGoogleAd();
            loadFacebookAd();
        } else {
            facebookAd.show();
        }
    }

    /**
     * googleAd must already exist, which onCreateView ensures through loadGoogleAd. When
     * googleAd.isLoaded() is false nothing is shown; a new Google ad is requested for a later call.
     */
    public final void showGoogleAd() {
        if (googleAd.isLoaded()) {
            googleAd.show();
        } else {
            loadGoogleAd();
        }
    }

    public void onDownloadRequested() {
        adCounter++;

        LogUtil.log("myAds", "ADS_COUNTER_DOWNLOAD : " + adCounter);

        // An interstitial is shown on the 2nd, 5th and 8th request only
        if (adCounter == 2 || adCounter == 5 || adCounter == 8) {
            showInterstitialAd();
        }
    }

    public final void setupTabs() {
        pagerAdapter = new TabsPagerAdapter();
        pager.setAdapter(pagerAdapter);

        // The initial tab and selectedTab are set together, so a select callback for that same tab
        // returns early.
        bottomBar.selectTabWithId(R.id.tab_whatsapp_status);
        selectedTab = R.id.tab_whatsapp_status;
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int i) {
                // Selecting the tab that is already current does nothing. selectedTab itself is
                // not set here; onPageSelected sets it once setCurrentItem moves the pager.
                if (selectedTab == i) {
                    return;
                }

                if (i == R.id.tab_whatsapp_status) {
                    pager.setCurrentItem(0);
                } else if (i == R.id.tab_status_saved) {
                    pager.setCurrentItem(1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions 0 and 1 must match the order in TabsPagerAdapter.getItem. selectedTab is set
                // before the bottom bar is updated, so the select listener sees the same id and
                // returns.
                if (i == 0) {
                    selectedTab = R.id.tab_whatsapp_status;
                    bottomBar.selectTabAtPosition(0, true);
                } else if (i == 1) {
                    selectedTab = R.id.tab_status_saved;
                    bottomBar.selectTabAtPosition(1, true);
                }

                // The cast relies on every page being a BaseFragment, which TabsPagerAdapter.getItem
                // ensures.
                BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(pager, i);
                if (fragment != null) {
                    fragment.onPageShown();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver, container, false);

        bottomBar = view.findViewById(R.id.bottomBarStatusDownloader);
        pager = view.findViewById(R.id.pagerStatusDownloader);

        setupTabs();

        loadFacebookAd();
        loadGoogleAd();

        return view;
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter() {
            // The child fragment manager is passed, so the grid pages are children of this
            // fragment, and each grid's getParentFragment() returns this fragment.
            super(StatusTabsFragment.this.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // 1012: statuses from WhatsApp, 1013: saved statuses
            if (position == 0) {
                return StatusGridFragment.newInstance(1012);
            } else if (position == 1) {
                return StatusGridFragment.newInstance(1013);
            }

            return new BaseFragment();
        }

        @Override
        public int getCount() {
            // Exactly two pages, so the BaseFragment fallback in getItem is never reached by the pager.
            return 2;
        }
    }
}
