/*
 * Main screen, with a side drawer, a four-tab bottom bar, a banner area and an interstitial ad.
 * onCreate binds the views, builds the drawer and starts loading both ads. It creates the tabs
 * only when storage permission is already held; otherwise the permission callback calls setupTabs
 * later. Tab clicks, drawer clicks and ad callbacks go to listener objects that receive this
 * activity. Those listeners reach back into its public fields and into methods such as
 * bindNativeAdViews, showAdContainer, showFragment, animateTab and highlightTab, so the views
 * bound in onCreate must exist before any of them fire.
 */
package com.belrerix.likeevideodownloader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.without.watermark.video.download.like.R;

import lib.video.downloader.DrawerItemClickListener;
import lib.video.downloader.IconAnimationListener;
import lib.video.downloader.InterstitialAdListener;
import lib.video.downloader.LabelAnimationListener;
import lib.video.downloader.NativeBannerAdListener;
import lib.video.downloader.PromoButtonClickListener;
import lib.video.downloader.PromoViewClickListener;
import lib.video.downloader.TabClickListener;
import lib.video.downloader.DrawerToggle;
import lib.video.downloader.util.LikeeOpener;
import lib.video.downloader.util.PromoHelper;
import lib.video.downloader.adapter.DrawerAdapter;
import app.statussaver.StatusTabsFragment;
import lib.video.downloader.fragment.TabFragment;
import lib.video.downloader.model.DrawerItem;
import lib.video.downloader.model.PromoInfo;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import utils.AppUtils;

public class MainActivity extends BaseActivity{

    public DrawerLayout drawerLayout;
    public NativeAdLayout nativeAdLayout;
    public FrameLayout adContainer;
    public ListView drawerList;
    public DrawerAdapter drawerAdapter;
    /**
     * Filled by setupDrawer with five entries, whose order sets each item's list position.
     */
    public ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    public StatusTabsFragment homeFragment;
    public TabFragment likeeFragment, saveFragment;
    public ActionBarDrawerToggle drawerToggle;

    public View tabLikee, tabSave, tabHowTo, tabStatus;
    public ImageView iconLikee, iconSave, iconHowTo, iconStatus;
    public TextView labelLikee, labelSave, labelHowTo, labelStatus;

    /**
     * Tags that are passed as the title to showFragment and kept in currentTitle; they are never
     * displayed.
     */
    public static String tabStatusKey = "tab_status";
    public static String likeeKey = "likee_v";
    public static String saveKey = "save_v";
    public static String howToKey = "how_to";

    public String currentTitle;
    /**
     * One shared listener serves all four tabs, so it has to tell them apart by the clicked view.
     */
    public View.OnClickListener tabClickListener = new TabClickListener(this);
    public NativeBannerAd nativeBannerAd;
    public ViewGroup fbNativeContainer;
    public MediaView adIconView;
    public TextView adTitleView, adSocialContextView, adSponsoredView;
    public Button adCallToActionButton;
    public RelativeLayout adChoicesContainer;
    /**
     * Replaced by a new instance on every loadInterstitialAd call.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before setupDrawer, which hands the toolbar field set here to DrawerToggle.
        setToolbarTitle("Like Video Downloader");

        tabLikee = findView(R.id.layoutTabLikee);
        tabSave = findView(R.id.layoutTabSave);
        tabHowTo = findView(R.id.layoutTabHowTo);
        tabStatus = findView(R.id.layoutTabStatus);

        iconLikee = findView(R.id.imgTabLikee);
        iconSave = findView(R.id.imgTabSave);
        iconHowTo = findView(R.id.imgTabHowTo);
        iconStatus = findView(R.id.imgTabStatus);

        labelLikee = findView(R.id.txtTabLikee);
        labelSave = findView(R.id.txtTabSave);
        labelHowTo = findView(R.id.txtTabHowTo);
        labelStatus = findView(R.id.txtTabStatus);

        drawerLayout = findView(R.id.drawer_layout);
        drawerList = findView(R.id.listViewDrawer);

        setupDrawer();
        // drawerToggle is created inside setupDrawer, so it can only be registered after that
        // call.
        drawerLayout.addDrawerListener(drawerToggle);

        // loadNativeBannerAd assigns adContainer, which showPromoBanner and the show/hide methods
        // rely on.
        loadNativeBannerAd();
        loadInterstitialAd();

        // Request code 101. When the check fails, the tabs wait for onRequestPermissionsResult.
        if (AppUtils.checkStoragePermission(getActivity(), 101)) {
            setupTabs();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item still falls through to BaseActivity, where the home item finishes the
        // activity.
        if (item.getItemId() == R.id.menuOpenLikee) {
            LikeeOpener.open(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts a promo card from PromoHelper into adContainer in place of whatever it held. It returns
     * with no change when no promo is available or getPromo gives null.
     */
    public final void showPromoBanner() {
        if (!PromoHelper.isPromoAvailable()) {
            return;
        }

        PromoInfo info = PromoHelper.getPromo();

        if (info == null) {
            return;
        }

        // Clearing the container first keeps a native ad or an earlier promo from stacking under
        // the new card.
        adContainer.removeAllViews();
        // Inflated with attachToRoot false and then added once, so it takes the container's layout
        // params without being added twice.
        View promoView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner_promo, adContainer, false);
        adContainer.addView(promoView);

        ImageView windowImage = promoView.findViewById(R.id.imgPromo);
        TextView windowTitle = promoView.findViewById(R.id.txtTitlePromo);
        TextView windowDescription = promoView.findViewById(R.id.txtDesc);
        Button windowButtonCta = promoView.findViewById(R.id.btnPromo);

        String promoImage = info.imageUrl;
        String gradStart = info.colorCode;
        int[] colors;

        // Clears any drawable from the layout, so the image stays empty when imageUrl is empty.
        windowImage.setImageResource(0);
        windowButtonCta.setOnClickListener(new PromoButtonClickListener(this, info));
        promoView.setOnClickListener(new PromoViewClickListener(this, info));

        GradientDrawable gradientDrawable;

        if (!TextUtils.isEmpty(promoImage)) {
            com.bumptech.glide.Glide.with(getActivity())
                    .load(promoImage)
                    .apply(new RequestOptions().placeholder(R.color.placeholder))
                    .into(windowImage);
        }

        windowTitle.setText(info.title);
        windowDescription.setText(info.description);

        // colorCode fills both gradient ends, so the button is a solid colour. It is expected
        // without '#': for example, "FF0000" becomes "#FF0000", which is red. A value parseColor
        // rejects throws, is caught, and the button falls back to black.
        if (!TextUtils.isEmpty(gradStart) && !TextUtils.isEmpty(gradStart)) {
            try {
                colors = new int[]{
                        Color.parseColor("#" + gradStart),
                        Color.parseColor("#" + gradStart)
                };
            } catch (Exception e) {
                e.printStackTrace();

                colors = new int[]{
                        ContextCompat.getColor(getActivity(), R.color.black),
                        ContextCompat.getColor(getActivity(), R.color.black)
                };
            }
        }
        else {
            colors = new int[] {
                    ContextCompat.getColor(getActivity(), R.color.black),
                    ContextCompat.getColor(getActivity(), R.color.black)
            };
        }

        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        // The 15 dp corner radius is converted to pixels for the current screen density.
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(15, getActivity()));

        windowButtonCta.setBackground(gradientDrawable);
    }

    /**
     * Each call builds a fresh ad using the facebook_interstitial id, gives it a listener bound to
     * this activity, and starts loading.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener(this));

        interstitialAd.loadAd();
    }

    public void loadNativeBannerAd() {
        adContainer = findView(R.id.layoutAdContainer);
        // The container stays hidden until an ad or promo is put into it.
        adContainer.setVisibility(View.GONE);

        // Inflated without being attached. bindNativeAdViews later fills this layout.
        nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_facebook_native_banner, adContainer, false);

        nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.facebook_native_banner));
        nativeBannerAd.setAdListener(new NativeBannerAdListener(this));
        nativeBannerAd.loadAd();
    }

    public final void setupTabs() {
        // A new fragment is built on every call, because this runs both from onCreate and after
        // permission is granted. The status tab is the starting tab.
        homeFragment = new StatusTabsFragment();

        showFragment(homeFragment, tabStatusKey);
        highlightTab(iconStatus, labelStatus);

        tabStatus.setOnClickListener(tabClickListener);
        tabLikee.setOnClickListener(tabClickListener);
        tabSave.setOnClickListener(tabClickListener);
        tabHowTo.setOnClickListener(tabClickListener);
    }

    /**
     * Fills the native layout with the loaded ad's text, adds the AdChoices view, and registers
     * the layout for clicks with the icon as media. It needs nativeAdLayout and nativeBannerAd
     * from loadNativeBannerAd.
     */
    public final void bindNativeAdViews() {
        fbNativeContainer = nativeAdLayout.findViewById(R.id.layoutFbNativeContainer);
        adIconView = nativeAdLayout.findViewById(R.id.native_ad_icon);
        adTitleView = nativeAdLayout.findViewById(R.id.native_ad_title);
        adSocialContextView = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        adCallToActionButton = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
        adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        adSponsoredView = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);

        if (nativeBannerAd != null) {
            // Drops any earlier view registration before registering again below.
            nativeBannerAd.unregisterView();
        }

        adTitleView.setText(nativeBannerAd.getAdvertiserName());
        adSocialContextView.setText(nativeBannerAd.getAdSocialContext());
        adCallToActionButton.setText(nativeBannerAd.getAdCallToAction());
        adSponsoredView.setText(nativeBannerAd.getSponsoredTranslation());

        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        // Only the title and the call-to-action button respond to clicks.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitleView);
        clickableViews.add(adCallToActionButton);

        nativeBannerAd.registerViewForInteraction(nativeAdLayout, adIconView, clickableViews);
        fbNativeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the ad only if it is loaded and still valid. If it is null, not loaded or invalidated,
     * the method starts a new load and shows nothing, so a later call can succeed.
     */
    public void showInterstitialAd() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            loadInterstitialAd();
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            loadInterstitialAd();
            return;
        }

        interstitialAd.show();
    }

    public void showAdContainer() {
        // adContainer is only assigned in loadNativeBannerAd, so the method is a no-op before
        // then.
        if (adContainer == null) {
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
    }

    public void hideAdContainer() {
        if (adContainer == null) {
            return;
        }

        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both ad objects. Both are created in onCreate.
        interstitialAd.destroy();
        nativeBannerAd.destroy();
    }

    public void setupDrawer() {
        // The same string serves as both the open and the close description. syncState here and
        // again in onPostCreate keeps the indicator matching the drawer's state.
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerToggle.syncState();

        drawerItems.add(new DrawerItem(R.drawable.ic_drawer_share_app, "Share App"));
        drawerItems.add(new DrawerItem(R.drawable.ic_drawer_rate_app, "Rate App"));
        drawerItems.add(new DrawerItem(R.drawable.ic_drawer_demo_video, "Demo Video"));
        drawerItems.add(new DrawerItem(R.drawable.ic_drawer_mail_suggestion, "Mail Suggestion"));
        drawerItems.add(new DrawerItem(R.drawable.ic_drawer_privacy_policy, "Privacy Policy"));

        drawerAdapter = new DrawerAdapter(getActivity(), drawerItems);

        drawerList.setAdapter(drawerAdapter);
        // The click listener receives positions in the order the items were added: Share App is 0,
        // and Privacy Policy is 4.
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly, so the entries showFragment adds to the back stack
        // are never popped by the back key.
        finish();
    }

    /**
     * Swaps the fragment in the container. The title only updates currentTitle, and the
     * transaction is committed asynchronously.
     */
    public void showFragment(Fragment fragment, String title) {
        currentTitle = title;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    /**
     * Shrinks the icon and label to 60% over 80 ms. The listeners receive the views and the
     * selected flag to carry on when each shrink ends.
     */
    public final void animateTab(final ImageView icon, final TextView label, final boolean selected) {
        icon.animate()
                .setDuration(80L)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setListener(new IconAnimationListener(this, selected, icon, label))
                .start();

        label.animate()
                .setDuration(80L)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .setListener(new LabelAnimationListener(this, label))
                .start();
    }

    /**
     * Resets all four tabs to icon_color, with no tint on the icons, then colours only the given
     * pair with selected_tab_color.
     */
    public final void highlightTab(final ImageView icon, final TextView label) {
        iconLikee.clearColorFilter();
        iconSave.clearColorFilter();
        iconHowTo.clearColorFilter();
        iconStatus.clearColorFilter();

        labelLikee.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
        labelSave.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
        labelHowTo.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
        labelStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));

        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.selected_tab_color));
        label.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_tab_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignores requestCode and grantResults and checks WRITE_EXTERNAL_STORAGE directly. If it
        // is granted, the tabs are built; if not, the request is made again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setupTabs();
        }
        else {
            AppUtils.checkStoragePermission(getActivity(), 101);
        }
    }
}
