/*
 * Sets up process-wide state when the app starts: it configures the video player, starts analytics
 * and settings, fills static endpoint fields from the native library, then starts asynchronous
 * config requests, ad loads and a server status check. Other code reaches the running object
 * through getInstance() and the public static fields. Each native ad loader reports its outcome
 * through a loadState code and then notifies a list of AdsUpdateListener objects that screens
 * register. Google native ads collect in unifiedNativeAds and are handed out in turn by
 * nextUnifiedNativeAd().
 */
package app;

import androidx.multidex.MultiDexApplication;

import cn.jzvd.JZVideoPlayer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.RequestParams;
import com.without.watermark.video.download.like.R;

import com.loopj.android.http.TextHttpResponseHandler;
import core.sdk.SdkInitializer;

import player.VideoMediaInterface;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import utils.ApiClient;
import utils.AppSettings;
import utils.AppUtils;
import utils.LogUtil;
import utils.NativeAdsLoader;

import org.json.JSONObject;

public class CustomApp extends MultiDexApplication {
    /**
     * Assigned in onCreate, so it is null until the Application object has been created.
     */
    public static CustomApp instance;
    /**
     * These endpoint fields keep their empty defaults only until onCreate fills them from the
     * native methods.
     */
    public static String baseUrl="";
    public static String apiBaseUrl="";
    public static String apiKey = "";
    public static String updateUrl = "";
    public static String appName = "Like.ly";
    public static String shareTextWithReferrer;
    public static String shareText;

    public static synchronized CustomApp getInstance() {
        return instance;
    }

    static {
        // Runs when the class is initialized, before any native method below is called; without it
        // those calls throw UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    public AppSettings settings;
    public NativeAdsLoader adsListManager;
    public NativeBannerAd bannerAd;
    public NativeAdsLoader landscapeAdsManager;


    public List<UnifiedNativeAd> unifiedNativeAds = new ArrayList<>();

    public AdLoader unifiedAdLoader;
    /**
     * Grows by one on each nextUnifiedNativeAd call and is reduced modulo the list size only when
     * it is used.
     */
    public int adRotationIndex = 0;

    /**
     * Implemented in native-lib; these results supply baseUrl, apiKey, updateUrl and the
     * status-check request.
     */
    public static native String get();
    public static native String getT();
    public static native String getUpd();
    public static native String getDo();
    public static native String getPri();
    public static native String getTerm();
    public static native String getStandard();
    public static native String getCount();


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so that the rest of onCreate and every later
        // callback can use getInstance().
        instance = this;

        JZVideoPlayer.setMediaInterface(new VideoMediaInterface());
        JZVideoPlayer.SAVE_PROGRESS = false;

        SdkInitializer.initialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Settings must exist before the config callbacks call getSettings() and before
        // checkServerStatus reads them.
        settings = new AppSettings(this);
        settings.initialize();


        get();
        AdSettings.addTestDevice("1e321b76-11f5-4472-aa3c-422553999661");
        baseUrl = getDo();
        apiKey = getT();

        // Plain concatenation adds no separator, so the native value must already end in a slash
        // for the API path to be well formed.
        apiBaseUrl = baseUrl + "api/";
        updateUrl = getUpd();

        // Same text as shareText below, plus a URL-encoded referrer parameter appended to the
        // store link.
        shareTextWithReferrer = "WhatsApp Status Lover? Get Unique collection of all type of Video Status.\n\nAvailable on Play Store: https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3DappShare";
        shareText = "WhatsApp Status Lover? Get Unique collection of all type of Video Status.\n\nAvailable on Play Store: https://play.google.com/store/apps/details?id=" + getPackageName();

        AdSettings.addTestDevice("4b859f20-386e-4c79-8432-a395316a356e");

        // These calls only start asynchronous work, so their responses and ad callbacks may arrive
        // in any order.
        loadSecondaryConfig();
        loadInitialConfig();
        loadGoogleNativeAds();
        loadListNativeAds();
        loadLandscapeNativeAds();
        loadBannerAd();
        checkServerStatus();
        AdSettings.addTestDevice("8348b549-6ca0-417c-9358-1e8513e0da8c");

    }

    /**
     * Stores the raw response body through AppSettings on success; on failure it only prints the
     * stack trace and stores nothing.
     */
    public void loadInitialConfig() {
        ApiClient.request(ApiClient.getInitialConfigUrl(), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                getSettings().setInitialConfig(str);
            }
        });
    }

    /**
     * Same flow as loadInitialConfig, except that the body goes to the secondary config and is
     * also logged.
     */
    public void loadSecondaryConfig() {
        ApiClient.request(ApiClient.getSecondaryConfigUrl(), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                getSettings().setSecondaryConfig(str);
                LogUtil.log("MYLnau", str);
            }
        });
    }

    /**
     * Fired after an ad source finishes, on success or on error, so an implementer has to check
     * the loader state or the ad list itself.
     */
    public static interface AdsUpdateListener {
        public void onAdsUpdated();
    }

    public AppSettings getSettings() {
        return settings;
    }

    /**
     * Created on the first add call and null until then, which is why every notification loop
     * checks for null first.
     */
    public ArrayList<AdsUpdateListener> listAdListeners;
    public ArrayList<AdsUpdateListener> landscapeAdListeners;

    public void addLandscapeAdListener(AdsUpdateListener listener) {
        if (landscapeAdListeners == null) {
            landscapeAdListeners = new ArrayList<>();
        }
        landscapeAdListeners.add(listener);
    }

    public void addListAdListener(AdsUpdateListener listener) {
        if (listAdListeners == null) {
            listAdListeners = new ArrayList<>();
        }
        listAdListeners.add(listener);
    }




    // load states: 1 loading, 2 error, 3 loaded
    public final void loadListNativeAds() {
        // Asks for 5 ads for the list placement; loadState is set to 1 before loading so readers
        // can see that a load is in progress.
        adsListManager = new NativeAdsLoader(this, getString(R.string.facebook_native_ads_list), 5);
        adsListManager.loadState = 1;
        adsListManager.loadAds();
        // Both outcomes set loadState and then notify the list listeners, so a screen waiting on
        // ads is told even when loading fails.
        adsListManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                adsListManager.loadState = 3;
                if(listAdListeners!=null&&!listAdListeners.isEmpty())
                    for (AdsUpdateListener listener : listAdListeners) {
                        listener.onAdsUpdated();
                    }
            }

            @Override
            public void onAdError(AdError adError) {
                LogUtil.log("ADERROR",adError.getErrorMessage());
                adsListManager.loadState = 2;
                if(listAdListeners!=null&&!listAdListeners.isEmpty())
                    for (AdsUpdateListener listener : listAdListeners) {
                        listener.onAdsUpdated();
                    }
            }
        });
    }

    public final void loadLandscapeNativeAds() {
        // Same flow as loadListNativeAds for the landscape placement, but an error here is not
        // logged.
        landscapeAdsManager = new NativeAdsLoader(this, getString(R.string.facebook_native_landscape_details_as_details_list), 5);
        landscapeAdsManager.loadState = 1;
        landscapeAdsManager.loadAds();
        landscapeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                landscapeAdsManager.loadState = 3;
                if(landscapeAdListeners!=null&&!landscapeAdListeners.isEmpty())
                    for (AdsUpdateListener listener : landscapeAdListeners) {
                        listener.onAdsUpdated();
                    }
            }

            @Override
            public void onAdError(AdError adError) {
                landscapeAdsManager.loadState = 2;
                if(landscapeAdListeners!=null&&!landscapeAdListeners.isEmpty())
                    for (AdsUpdateListener listener : landscapeAdListeners) {
                        listener.onAdsUpdated();
                    }
            }
        });
    }

    public final void loadGoogleNativeAds() {


        // Each ad delivered by this loader is added to the shared unifiedNativeAds list, which
        // feeds nextUnifiedNativeAd.
        unifiedAdLoader = new AdLoader.Builder(this, getString(R.string.google_native_list))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        unifiedNativeAds.add(unifiedNativeAd);
                        // isLoading stays true while more of the requested ads are pending, so
                        // listeners are told once, when the batch ends, not once per ad. Both
                        // landscape and list listeners are notified because both draw from the
                        // same list.
                        if(!unifiedAdLoader.isLoading()){
                            if(landscapeAdListeners!=null&&!landscapeAdListeners.isEmpty())
                                for (AdsUpdateListener listener : landscapeAdListeners) {
                                    listener.onAdsUpdated();
                                }
                            if(listAdListeners!=null&&!listAdListeners.isEmpty())
                                for (AdsUpdateListener listener : listAdListeners) {
                                    listener.onAdsUpdated();
                                }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure also notifies once the loader is idle, so a batch whose last
                        // request fails still triggers an update.
                        if(!unifiedAdLoader.isLoading()){
                            if(landscapeAdListeners!=null&&!landscapeAdListeners.isEmpty())
                                for (AdsUpdateListener listener : landscapeAdListeners) {
                                    listener.onAdsUpdated();
                                }
                            if(listAdListeners!=null&&!listAdListeners.isEmpty())
                                for (AdsUpdateListener listener : listAdListeners) {
                                    listener.onAdsUpdated();
                                }
                        }
                    }
                })
                .build();
                // Asks for up to 5 ads in one call; they arrive one at a time through the callback
                // above.
                unifiedAdLoader.loadAds(AppUtils.getAdRequest(), 5);
    }

    public void loadBannerAd() {
        // Loaded once at startup; every listener method is empty, so nothing here reacts to the
        // result and users read bannerAd directly.
        bannerAd = new NativeBannerAd(getApplicationContext(), getString(R.string.facebook_native_banner_details));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }

    /**
     * Returns null while no Google ad has loaded. Otherwise it rotates through the list: with 3
     * ads, calls with index 0, 1, 2, 3 return ads 0, 1, 2, 0. The size is read on every call, so
     * ads that arrive later join the rotation.
     */
    public UnifiedNativeAd nextUnifiedNativeAd() {
        if (unifiedNativeAds.size() == 0) {
            return null;
        }

        final int index = adRotationIndex++;
        return unifiedNativeAds.get(index % unifiedNativeAds.size());
    }


    public final void checkServerStatus() {
        // Once the settings record a confirmation, later launches make no request.
        if(settings.isStatusConfirmed()){
            return;
        }
        RequestParams rp = new RequestParams();
        // Sends the native get() result as the query parameter "oklol" to the URL returned by
        // getCount().
        rp.put("oklol", get());
        ApiClient.client.get(getCount(), rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // getBoolean throws if "status" is missing or not a boolean; the catch below
                    // then leaves the status unconfirmed, so the next launch asks again.
                    if (jsonObject.getBoolean("status")) {
                        getSettings().setStatusConfirmed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
