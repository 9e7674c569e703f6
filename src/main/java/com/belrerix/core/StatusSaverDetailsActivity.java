/*
 * Shows a swipeable pager of status items taken from the static list that replaceStatuses fills,
 * one StatusDetailsFragment per item, and fills an ad slot below it. Callers must fill the list
 * and pass a "from" extra before starting the screen; otherwise onCreate finishes at once. Page
 * selection stops all videos and then calls onPageSelected on the fragment for the new page; the
 * first page gets the same call through a posted task. The ad slot receives a native banner when
 * one loads, or a preloaded AdMob banner if the native ad fails.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import cn.jzvd.JZVideoPlayer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.without.watermark.video.download.like.R;

import app.statussaver.StatusDetailsFragment;
import app.profile.BaseFragment;

import java.util.ArrayList;
import java.util.ListIterator;

import statussaver.ModelWhatsAppStatus;

import utils.AppUtils;
import utils.LogUtil;
import utils.transformers.StatusPageTransformer;

public class StatusSaverDetailsActivity extends BaseAct {
    public ViewPager pager;
    public FrameLayout adContainer;
    public int startPosition, source;
    /**
     * Static, so the list outlives any one screen and is shared by every instance; getStatuses
     * hands out this same list without a type parameter, and the adapter casts its items back.
     */
    public static ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    public StatusPagerAdapter adapter;

    public NativeBannerAd nativeBannerAd;
    public AdView adView;
    public ViewGroup fbAdContainer;
    public AdIconView adIconView;
    public TextView adTitle, adSocialContext;
    public Button callToActionButton;
    public RelativeLayout adChoicesContainer;
    public TextView sponsoredLabel;

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press ends here and the screen stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status_saver_details);
        startPosition = getIntent().getIntExtra("position", 0);
        source = getIntent().getIntExtra("from", -1);
        // An empty list would leave the pager with no page to open.
        if (statuses.isEmpty()) {
            finish();
            return;
        }
        // -1 is the default when the intent has no "from" extra, and the fragments need that
        // value.
        if (source == -1) {
            finish();
            return;
        }

        pager = (ViewPager) findView(R.id.pagerStatusSaverDetails);
        adContainer = findViewById(R.id.layoutAdContainer);
        try {
            // The transformer is built by reflection, so the class needs a public no-argument
            // constructor; if that fails, the exception is printed and the pager keeps its default
            // page movement.
            PageTransformerHolder holder = new PageTransformerHolder(StatusPageTransformer.class);
            pager.setPageTransformer(true, holder.pageTransformerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadNativeAd();
        initPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.clearSavedProgress(getContext(), null);
        // Null when onCreate finished early.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    public final void initPager() {
        adapter = new StatusPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);

        // Posted so it runs after the pager has set up its first pages; instantiateItem then
        // returns the fragment already added for that position and calls getItem only if none
        // exists.
        pager.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) adapter.instantiateItem(pager, pager.getCurrentItem());

                if (fragment != null) {
                    fragment.onPageSelected();
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the video on the page being left before the new page is told it is
                // selected.
                JZVideoPlayer.releaseAllVideos();

                BaseFragment fragment = (BaseFragment) adapter.instantiateItem(pager, position);
                if (fragment != null) {
                    fragment.onPageSelected();
                }
            }
        });
    }

    public class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // Reads the shared static list each time it is called, so the count matches whatever
            // replaceStatuses last left in it.
            return getStatuses().size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position;
            // source is passed on so every page gets the same "from" value.
            return StatusDetailsFragment.newInstance((ModelWhatsAppStatus) getStatuses().get(position), source);
        }
    }

    public static ArrayList getStatuses() {
        return statuses;
    }

    /**
     * Clears first so items from an earlier call do not remain. For input types 1, 2, 1, the list
     * ends with the first and third items, so positions refer to the filtered list.
     */
    public static void replaceStatuses(ArrayList<ModelWhatsAppStatus> _statuses) {
        statuses.clear();
        statuses.addAll(_statuses);

        // Only statuses of type 1 are shown in the pager
        for (ListIterator<ModelWhatsAppStatus> iterator = statuses.listIterator(); iterator.hasNext(); ) {
            ModelWhatsAppStatus status = iterator.next();

            if (status.type != 1) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause during this loop.
                iterator.remove();
            }
        }
    }

    /**
     * Pairs a transformer class with its simple name, which toString returns.
     */
    public static final class PageTransformerHolder {
        public final Class<? extends ViewPager.PageTransformer> pageTransformerClass;
        public final String className;

        public PageTransformerHolder(Class<? extends ViewPager.PageTransformer> pageTransformerClass) {
            this.pageTransformerClass = pageTransformerClass;
            className = pageTransformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return className;
        }
    }

    public final void loadNativeAd() {
        // The banner is requested now but is added to the container only in onError, so it is
        // ready if the native ad fails.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_banner));
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(AppUtils.getAdRequest());

        nativeBannerAd = new NativeBannerAd(getContext(), getString(R.string.facebook_native_banner_status_saver_details));

        // Inflated without a parent and kept INVISIBLE until onAdLoaded fills it, so an empty
        // layout is never shown.
        final View nativeBannerView = LayoutInflater.from(getContext()).inflate(R.layout.facebook_native_banner_status_saver_details, null);
        fbAdContainer = nativeBannerView.findViewById(R.id.layoutFbNativeContainer);
        adIconView = nativeBannerView.findViewById(R.id.native_ad_icon);
        adTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        adSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        callToActionButton = nativeBannerView.findViewById(R.id.native_ad_call_to_action);
        adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);

        fbAdContainer.setVisibility(View.INVISIBLE);

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the banner when the native ad fails
                adContainer.removeAllViews();
                // addView gives the banner FrameLayout parameters, so the cast below holds.
                adContainer.addView(adView);
                ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity = Gravity.CENTER;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.log("FACEBOOK", "onAdLoaded");
                if (nativeBannerAd != null) {
                    // Drops any earlier view registration before the views are registered again
                    // below.
                    nativeBannerAd.unregisterView();
                }

                adTitle.setText(nativeBannerAd.getAdvertiserName());
                adSocialContext.setText(nativeBannerAd.getAdSocialContext());
                callToActionButton.setText(nativeBannerAd.getAdCallToAction());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeBannerAd, true);
                adChoicesContainer.addView(adChoicesView);

                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(callToActionButton);
                clickableViews.add(fbAdContainer);
                // The title, the button and the whole container respond to clicks; the icon view
                // receives the ad's icon.
                nativeBannerAd.registerViewForInteraction(fbAdContainer, adIconView, clickableViews);

                fbAdContainer.setVisibility(View.VISIBLE);
                // Removes anything already in the slot, such as the fallback banner, before the
                // native view is added.
                getAdContainer().removeAllViews();
                getAdContainer().addView(nativeBannerView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeBannerAd.loadAd();
    }

    private FrameLayout getAdContainer() {
        return adContainer;
    }
}
