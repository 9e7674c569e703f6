/*
 * Main screen with a bottom tab bar that swaps four tab fragments in one container and opens the
 * upload screen from a fifth tab. The follow, profile and upload tabs act only when
 * AppUtils.checkLogin passes. The back key must be pressed twice within two seconds to close the
 * screen. Two interstitials, one from Facebook and one from AdMob, are kept loaded:
 * showInterstitialIfReady tries Facebook first and then AdMob, and closing either one calls
 * dismissListener and starts a new load. shouldShowDownloadAd counts calls against a fixed
 * schedule.
 */
package com.belrerix.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.CustomApp;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.without.watermark.video.download.like.R;

import app.profile.ExploreFragment;
import app.profile.FollowersFragment;
import app.profile.HomeFragment;
import app.profile.ProfileFragment;

import java.util.List;

import utils.AppUtils;
import utils.LogUtil;

public class Sure extends BaseAct {
    /**
     * These strings are the fragment-manager tags, and they are also compared with currentTag so a
     * tap on the tab already shown does nothing.
     */
    public static String homeTag = "home_f", exploreTag = "explore_f", profileTag = "profile_f", followTag = "follow_f";
    public View homeTab, exploreTab, profileTab, followTab, uploadTab;
    public ImageView homeIcon, searchIcon, followIcon;
    public RoundedImageView profileIcon;
    public TextView homeLabel, searchLabel, profileLabel, followLabel;

    public HomeFragment homeFragment;
    public ExploreFragment exploreFragment;
    public ProfileFragment profileFragment;
    public FollowersFragment followFragment;

    /**
     * Null until showFragment first runs; onCreate sets it to homeTag.
     */
    public String currentTag;
    public Toast toast;
    /**
     * True only during the two seconds after a first back press.
     */
    public boolean exitPending = false;
    /**
     * Counts calls to shouldShowDownloadAd for this screen instance, starting from 0.
     */
    public int adCounter = 0;

    public InterstitialAd fbInterstitial;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set from outside; called when either interstitial closes, before the next load starts.
     */
    public AdDismissedListener dismissListener;

    @Override
    public void onBackPressed() {
        // The second press inside the window cancels the toast and finishes the screen without
        // calling super, so back-stack entries from showFragment are never popped by the back key.
        if (exitPending) {
            if (toast != null)
                toast.cancel();
            finish();
        } else {
            exitPending = true;
            toast = Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // A Handler created here posts to the main thread, so exitPending is reset on the same
            // thread that reads it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_main);

        homeTab = findView(R.id.layoutTabHome);
        exploreTab = findView(R.id.layoutTabPopular);
        profileTab = findView(R.id.layoutTabProfile);
        followTab = findView(R.id.layoutTabFollow);
        uploadTab = findView(R.id.layoutTabUpload);

        homeIcon = (ImageView) findView(R.id.imgTabHome);
        searchIcon = (ImageView) findView(R.id.imgTabPopular);
        profileIcon = (RoundedImageView) findView(R.id.imgTabProfile);
        followIcon = (ImageView) findView(R.id.imgTabFollow);

        homeLabel = (TextView) findView(R.id.txtTabHome);
        searchLabel = (TextView) findView(R.id.txtTabSearch);
        profileLabel = (TextView) findView(R.id.txtTabProfile);
        followLabel = (TextView) findView(R.id.txtTabFollow);

        homeTab.setOnClickListener(tabClickListener);
        exploreTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        followTab.setOnClickListener(tabClickListener);
        uploadTab.setOnClickListener(tabClickListener);

        AppUtils.init(getContext());
        AppUtils.prepare(getContext());

        homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);

        exploreFragment = new ExploreFragment();
        profileFragment = new ProfileFragment();
        followFragment = new FollowersFragment();

        // The first tab is shown and coloured directly, without the tap animation.
        showFragment(homeFragment, homeTag);
        highlightTab(homeIcon, homeLabel);

        loadFbInterstitial();
        loadAdMobInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.counter = 0;

        if (null != fbInterstitial) {
            fbInterstitial.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (CustomApp.getInstance().getSettings().isLoggedIn()) {
                // With no user object the icon is left as it is.
                if (AppUtils.getCurrentUser() == null)
                    return;
                Picasso.with(getContext()).load(AppUtils.getCurrentUser().image)
                        .fit().placeholder(R.drawable.ic_profile_default)
                        .into(profileIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                // When the photo loads, the icon gets 2 dp of padding and a 1 dp
                                // border; the logged-out branch sets both to zero.
                                int p = AppUtils.dpToPx(2, getContext());
                                profileIcon.setPadding(p, p, p, p);
                                profileIcon.setBorderWidth(AppUtils.dpToPx(1, getContext()) + 0.0F);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                profileIcon.setPadding(0, 0, 0, 0);
                profileIcon.setBorderWidth(0.0F);
                profileIcon.setImageResource(R.drawable.ic_profile_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadFbInterstitial() {
        // Destroys the previous ad before replacing it, so a load that is still running is
        // dropped.
        if (fbInterstitial != null) fbInterstitial.destroy();
        fbInterstitial = new InterstitialAd(getContext(), getString(R.string.facebook_interstitial_mainactivity));
        fbInterstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                LogUtil.log("MyAds", "Ads Loaded Sure");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                LogUtil.log("MyAds", "Error Sure : " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                LogUtil.log("MyAds", "Ads Dismissed Sure");
                if (dismissListener != null) {
                    dismissListener.onAdDismissed();
                }
                // Starts the next load right away so an ad can be shown again later.
                loadFbInterstitial();
            }
        });
        fbInterstitial.loadAd();
    }

    public final void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getContext());
        adMobInterstitial.setAdUnitId(getString(R.string.google_full_screen));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (dismissListener != null) {
                    dismissListener.onAdDismissed();
                }
                loadAdMobInterstitial();
            }
        });
        // Each call builds a new AdMob object, so an earlier load still in progress is replaced.
        adMobInterstitial.loadAd(AppUtils.getAdRequest());
    }

    public boolean showInterstitialIfReady() {
        // Facebook ad loaded and still valid: it is shown and true is returned. Loaded but
        // invalidated, or not loaded at all: a new Facebook load starts and the result depends on
        // AdMob.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            if (fbInterstitial.isAdInvalidated()) {
                loadFbInterstitial();
                return showAdMobInterstitial();
            } else {
                fbInterstitial.show();
                return true;
            }
        } else {
            loadFbInterstitial();
            return showAdMobInterstitial();
        }
    }

    public final boolean showAdMobInterstitial() {
        // Returns false when no AdMob ad is ready and starts a new load, so a later call can
        // succeed.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            return true;
        } else {
            loadAdMobInterstitial();
            return false;
        }
    }

    // Counts downloads and reports whether an interstitial is due at this count
    public boolean shouldShowDownloadAd() {
        // The first call makes the count 1. Counts 4, 8, 12 and 16 return true, then every 6th up
        // to 46, then 50, 55 and 60; after that no later count matches.
        adCounter++;
        LogUtil.log("myAds Sure", "ADS_COUNTER_DOWNLOAD : " + adCounter);
        return (adCounter == 4 || adCounter == 8 || adCounter == 12 || adCounter == 16 || adCounter == 22
                || adCounter == 28 || adCounter == 34 || adCounter == 40 || adCounter == 46 || adCounter == 50
                || adCounter == 55 || adCounter == 60);
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(getContext());

            // Tabs are matched by view id, and each branch returns early when its tag is already
            // current.
            if (v.getId() == homeTab.getId()) {
                if (homeTag.equals(currentTag)) {
                    return;
                }
                showFragment(homeFragment, homeTag);
                animateTab(homeIcon, homeLabel, true);
            } else if (v.getId() == exploreTab.getId()) {
                if (exploreTag.equals(currentTag)) {
                    return;
                }
                showFragment(exploreFragment, exploreTag);
                animateTab(searchIcon, searchLabel, true);
            } else if (v.getId() == followTab.getId()) {
                if (followTag.equals(currentTag)) {
                    return;
                }
                if (AppUtils.checkLogin(getContext())) {
                    showFragment(followFragment, followTag);
                    animateTab(followIcon, followLabel, true);
                } else{
                    // When login fails the tab still plays its tap animation, but with select
                    // false it is not coloured and the shown fragment stays.
                    animateTab(followIcon, followLabel, false);
                }
            } else if (v.getId() == profileTab.getId()) {
                if (profileTag.equals(currentTag)) {
                    return;
                }
                if (AppUtils.checkLogin(getContext())) {
                    Bundle args = new Bundle();
                    args.putBoolean("from_bottom_tab", true);
                    // New arguments are set on the kept fragment each time it is shown from this
                    // tab.
                    profileFragment.setArguments(args);
                    showFragment(profileFragment, profileTag);
                    animateTab(profileIcon, profileLabel, true);
                } else{
                    animateTab(profileIcon, profileLabel, false);
                }
            } else if (v.getId() == uploadTab.getId()) {
                if (AppUtils.checkLogin(getContext())) {
                    // Upload opens a separate screen and leaves the current tab and its colours
                    // unchanged.
                    startActivity(new Intent(getContext(), UploadVideoActivity.class));
                    overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
                }
            }
        }
    };

    /**
     * currentTag holds the tab key passed in. The tab fragments are kept and shown again, so each
     * switch replaces the shown one in the container.
     */
    public void showFragment(Fragment fragment, String tag) {
        currentTag = tag;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        // Each switch adds a back-stack entry.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Icon and label shrink to 60% over 80 ms, then grow back; the icon and label are highlighted
     * when select is true.
     */
    public final void animateTab(final ImageView icon, final TextView label, final boolean select) {
        icon.animate()
                .setDuration(80L)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The colour changes at the smallest scale, halfway through the tap
                        // effect.
                        if (select) {
                            highlightTab(icon, label);
                        }
                        // The animator keeps its listener for later animations, so clearing it
                        // stops the grow-back from running this callback again.
                        icon.animate().setDuration(80L).scaleX(1f).scaleY(1f).setListener(null).start();
                    }
                })
                .start();

        label.animate()
                .setDuration(80L)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        label.animate().setDuration(80L).scaleX(1f).scaleY(1f).setListener(null).start();
                    }
                })
                .start();
    }

    /**
     * Resets all four tabs to the unselected colour, then colours the given icon and label.
     */
    public final void highlightTab(final ImageView icon, final TextView label) {
        // Colours are reset on all four icons and labels, because which tab was selected before is
        // not tracked.
        homeIcon.clearColorFilter();
        searchIcon.clearColorFilter();
        followIcon.clearColorFilter();
        profileIcon.clearColorFilter();

        homeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.icon_color));
        searchLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.icon_color));
        followLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.icon_color));
        profileLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.icon_color));

        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected_tab_color));
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.selected_tab_color));
    }
}
