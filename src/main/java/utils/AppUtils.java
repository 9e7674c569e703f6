package utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.without.watermark.video.download.like.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.CustomApp;

import org.json.JSONObject;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;

import signin.SignInActivity;

/**
 * Static helpers shared by the screens of the status-video app.
 */
public class AppUtils {

    /**
     * Shared counter of the main screen; it is reset when that screen is destroyed.
     */
    public static int counter = 0;

    /**
     * The language the video lists are filtered by; 0 is "All".
     */
    public static int selectedLanguageId = 0;

    /**
     * The video list each tab has loaded, so that a details screen opened from it pages the same list.
     */
    private static final HashMap<Integer, ArrayList<ModelVideos>> videosByTab = new HashMap<>();

    private static final int DEFAULT_UPLOAD_LIMIT = 5;

    private static final int[] TAG_COLORS = {R.color.tag_color_1, R.color.tag_color_2,
            R.color.tag_color_3, R.color.tag_color_4, R.color.tag_color_5};

    /**
     * Starts a session of the main screen: all languages, and no list loaded yet.
     */
    public static void init(Context context) {
        selectedLanguageId = 0;
        videosByTab.clear();
    }

    /**
     * Creates the folder that downloaded videos are saved in.
     */
    public static void prepare(Context context) {
        File dir = getVideoDir(context);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True if the app may write to storage. Otherwise asks for it with requestCode and returns false;
     * the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public static UserModel getCurrentUser() {
        CustomApp app = CustomApp.getInstance();
        if (app == null || app.getSettings() == null) {
            return null;
        }
        return app.getSettings().getUser();
    }

    /**
     * True if a user is signed in. Otherwise opens the sign-in screen and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (getCurrentUser() != null) {
            return true;
        }
        Intent intent = new Intent(context, SignInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static ArrayList<ModelVideos> getVideos(int fromTab) {
        return videosByTab.get(fromTab);
    }

    public static void setVideos(int fromTab, ArrayList<ModelVideos> videos) {
        videosByTab.put(fromTab, videos);
    }

    /**
     * The address of one page of a tab's list. Tabs: 1 random, 10 random in special mode,
     * 2 popular, 3 own uploads, 4 another user's uploads (helper.userId), 5 own likes, 6 uploads
     * of the followed users, 8 tag or search (helper.tag). Pages count from 0. The home tabs are
     * filtered by helper.languageId (0 = all).
     */
    public static String getVideosUrl(int fromTab, ModelLoadingHelper helper) {
        UserModel user = getCurrentUser();
        StringBuilder url = new StringBuilder(ApiClient.videosUrl());
        url.append("?from_tab=").append(fromTab);
        url.append("&page=").append(helper.page);
        url.append("&language=").append(helper.languageId);
        if (user != null) {
            url.append("&me=").append(user.id);
        }
        if (fromTab == 4) {
            url.append("&user=").append(helper.userId);
        }
        if (fromTab == 8 && helper.tag != null) {
            url.append("&tag=").append(Uri.encode(helper.tag));
        }
        return url.toString();
    }

    private static JSONObject initialConfig() {
        CustomApp app = CustomApp.getInstance();
        if (app == null || app.getSettings() == null || TextUtils.isEmpty(app.getSettings().getInitialConfig())) {
            return new JSONObject();
        }
        try {
            return new JSONObject(app.getSettings().getInitialConfig());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Set by the server's initial config; until that has arrived the mode is off.
     */
    public static boolean isSpecialMode() {
        return initialConfig().optBoolean("special_mode", false);
    }

    /**
     * Uploads allowed per hour, from the server's initial config.
     */
    public static int getUploadLimit() {
        return initialConfig().optInt("upload_limit", DEFAULT_UPLOAD_LIMIT);
    }

    /**
     * After an upload the lists are reloaded, so the new video shows in them.
     */
    public static void onVideoUploaded(Context context) {
        DataRefresher.refresh(selectedLanguageId);
    }

    /**
     * Colour resource of the index-th tag; the palette repeats.
     */
    public static int getTagColor(int index) {
        return TAG_COLORS[Math.abs(index) % TAG_COLORS.length];
    }

    /**
     * Placeholder colour resource shown while the index-th thumbnail loads; one colour for all.
     */
    public static int getPlaceholder(int index) {
        return R.color.placeholder_color_1;
    }

    /**
     * Short count: 999, 1.2K, 3.4M, 1.1B.
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(java.util.Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static void rateApp(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, CustomApp.appName);
        intent.putExtra(Intent.EXTRA_TEXT, CustomApp.shareText);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static File getVideoDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Where the video is saved when downloaded, named after the file of its URL; null if it has
     * no URL or no storage is available.
     */
    public static File getVideoFile(ModelVideos video) {
        String name = TextUtils.isEmpty(video.videoUrl) ? null : Uri.parse(video.videoUrl).getLastPathSegment();
        File dir = getVideoDir(CustomApp.getInstance());
        if (TextUtils.isEmpty(name) || dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name.endsWith(".mp4") ? name : name + ".mp4");
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
