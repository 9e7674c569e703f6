package utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.UserModel;

/**
 * The app's settings store, kept in SharedPreferences: the configs the backend sends, the status
 * flag, the signed-in user and the uploads of the current hour.
 */
public class AppSettings {
    public static final String PREFS_NAME = "app_settings";

    private static final String KEY_INITIAL_CONFIG = "initial_config";
    private static final String KEY_LANGUAGES = "languages";
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_STATUS_CONFIRMED = "status_confirmed";
    private static final String KEY_USER = "user";
    private static final String KEY_UPLOAD_COUNT = "upload_count";
    private static final String KEY_UPLOAD_HOUR = "upload_hour";

    private final Context context;
    private SharedPreferences prefs;

    public AppSettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initialize() {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            initialize();
        }
        return prefs;
    }

    /**
     * Keeps the initial config as the server sent it.
     */
    public void setInitialConfig(String json) {
        prefs().edit().putString(KEY_INITIAL_CONFIG, json).apply();
    }

    public String getInitialConfig() {
        return prefs().getString(KEY_INITIAL_CONFIG, "");
    }

    /**
     * The secondary config is a JSON object holding the arrays "languages" and "categories"; each is
     * kept as a JSON array string. A body that does not parse leaves the saved values as they were.
     */
    public void setSecondaryConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            SharedPreferences.Editor editor = prefs().edit();
            JSONArray languages = object.optJSONArray(KEY_LANGUAGES);
            if (languages != null) {
                editor.putString(KEY_LANGUAGES, languages.toString());
            }
            JSONArray categories = object.optJSONArray(KEY_CATEGORIES);
            if (categories != null) {
                editor.putString(KEY_CATEGORIES, categories.toString());
            }
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON array string, or "" while no languages have been saved.
     */
    public String getLanguagesJson() {
        return prefs().getString(KEY_LANGUAGES, "");
    }

    /**
     * JSON array string, or "" while no categories have been saved.
     */
    public String getCategoriesJson() {
        return prefs().getString(KEY_CATEGORIES, "");
    }

    public boolean isStatusConfirmed() {
        return prefs().getBoolean(KEY_STATUS_CONFIRMED, false);
    }

    public void setStatusConfirmed() {
        prefs().edit().putBoolean(KEY_STATUS_CONFIRMED, true).apply();
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public UserModel getUser() {
        String json = prefs().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserModel user = new UserModel();
            user.id = object.getInt("id");
            user.name = object.optString("name", null);
            user.image = object.optString("image", null);
            user.key = object.optString("key", null);
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the signed-in user; null signs out.
     */
    public void setUser(UserModel user) {
        if (user == null) {
            prefs().edit().remove(KEY_USER).apply();
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", user.id);
            object.put("name", user.name);
            object.put("image", user.image);
            object.put("key", user.key);
            prefs().edit().putString(KEY_USER, object.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads made in the current hour; a count saved in an earlier hour reads as 0.
     */
    public int getUploadCount() {
        if (prefs().getLong(KEY_UPLOAD_HOUR, -1) != currentHour()) {
            return 0;
        }
        return prefs().getInt(KEY_UPLOAD_COUNT, 0);
    }

    public void setUploadCount(int count) {
        prefs().edit().putInt(KEY_UPLOAD_COUNT, count).putLong(KEY_UPLOAD_HOUR, currentHour()).apply();
    }

    private static long currentHour() {
        return System.currentTimeMillis() / (60L * 60L * 1000L);
    }
}
