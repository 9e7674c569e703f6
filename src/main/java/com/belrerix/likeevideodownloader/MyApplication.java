/*
 * Application subclass that sets up process-wide state at startup. It builds static URL and key
 * strings from native getters, creates AppSettings and sets up the video player. It then composes
 * the share text, sends a config request only if AppSettings has not confirmed status, and begins
 * loading native ads. The native library is loaded in the static initializer before any native
 * method runs. getInstance returns null until onCreate has run.
 */
package com.belrerix.likeevideodownloader;

import app.CustomApp;

import cn.jzvd.JZVideoPlayer;

import com.loopj.android.http.RequestParams;
import com.without.watermark.video.download.like.R;

import lib.video.downloader.ApiCallback;
import lib.video.downloader.NativeAdsListener;
import utils.ApiClient;
import utils.AppSettings;
import utils.NativeAdsLoader;
import player.VideoMediaInterface;

import java.util.ArrayList;

public class MyApplication extends CustomApp {
    public static MyApplication instance;
    public AppSettings adHelper;
    public NativeAdsLoader nativeAdsLoader;
    public ArrayList<LoadListener> listeners;
    public static String shareMessage = "";

    public static String baseUrl = "";
    public static String apiUrl = "";
    public static String key = "";

    @Override
    public void onCreate() {
        super.onCreate();

        // baseUrl must be set before apiUrl, which is baseUrl followed by "api/".
        baseUrl = MyApplication.getDo();
        key = MyApplication.getT();
        apiUrl = baseUrl + "api/";

        instance = this;
        // Created before checkConfig, which reads it.
        adHelper = new AppSettings(this);

        JZVideoPlayer.setMediaInterface(new VideoMediaInterface());
        JZVideoPlayer.SAVE_PROGRESS = false;

        // Includes this build's package name so the shared store link points to this app.
        shareMessage = "Want to download Likee Videos without watermark? then download this app.\n\nAvailable on Play Store: https://play.google.com/store/apps/details?id=" +
                getPackageName() +
                "&referrer=utm_source%3DappShare";

        checkConfig();
        loadNativeAds();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public AppSettings getAdHelper() {
        return adHelper;
    }

    public final void loadNativeAds() {
        nativeAdsLoader = new NativeAdsLoader(this, getString(R.string.facebook_native_ads_list), 5);
        nativeAdsLoader.loadState = 1;
        nativeAdsLoader.loadAds();
        nativeAdsLoader.setListener(new NativeAdsListener(this));
    }

    /**
     * Returns at once once AppSettings reports status confirmed. Otherwise it sends one GET whose
     * single "oklol" parameter comes from the native get(), and ApiCallback handles the reply.
     */
    public final void checkConfig() {
        if (adHelper.isStatusConfirmed()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("oklol", MyApplication.get());

        ApiClient.client.get(MyApplication.getCount(), params, new ApiCallback(this));
    }

    /**
     * Creates the list on first use. Duplicates are kept, and no way to remove a listener is
     * shown.
     */
    public void addListener(LoadListener loadListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(loadListener);
    }

    public interface LoadListener {
        void onLoaded();
    }

    public static native String get();

    public static native String getCount();

    public static native String getT();

    public static native String getDo();

    public static native String getPr();

    public static native String getTknStatus();

    public static native String getUp();

    static {
        // Runs when the class is initialised, so the native getters are bound before onCreate
        // calls them.
        System.loadLibrary("native-lib");
    }
}
