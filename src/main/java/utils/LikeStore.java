package utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pojo.ModelVideos;

/**
 * The videos the user has liked on this device, kept whole in SharedPreferences as a JSON array.
 * It backs the liked list (tab 5).
 */
public class LikeStore {

    private static final String PREFS = "liked_videos";
    private static final String KEY = "videos";

    private final SharedPreferences prefs;

    public LikeStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLiked(int videoId) {
        JSONArray array = read();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optInt("id") == videoId) return true;
        }
        return false;
    }

    public void addLike(ModelVideos video) {
        if (isLiked(video.id)) return;
        JSONArray array = read();
        try {
            JSONObject object = new JSONObject();
            object.put("id", video.id);
            object.put("userId", video.userId);
            object.put("type", video.type);
            object.put("likeCount", video.likeCount);
            object.put("commentCount", video.commentCount);
            object.put("downloadCount", video.downloadCount);
            object.put("uploadId", video.uploadId);
            object.put("userImage", video.userImage);
            object.put("userName", video.userName);
            object.put("title", video.title);
            object.put("videoUrl", video.videoUrl);
            object.put("thumbUrl", video.thumbUrl);
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }

    public void removeLike(int videoId) {
        JSONArray array = read();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object.optInt("id") != videoId) kept.put(object);
        }
        prefs.edit().putString(KEY, kept.toString()).apply();
    }

    /**
     * The liked videos, oldest like first.
     */
    public ArrayList<ModelVideos> getLikedVideos() {
        JSONArray array = read();
        ArrayList<ModelVideos> videos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ModelVideos video = new ModelVideos();
            video.id = object.optInt("id");
            video.userId = object.optInt("userId");
            video.type = object.optInt("type", 1);
            video.likeCount = object.optInt("likeCount");
            video.commentCount = object.optInt("commentCount");
            video.downloadCount = object.optInt("downloadCount");
            video.uploadId = object.optInt("uploadId");
            video.userImage = optString(object, "userImage");
            video.userName = optString(object, "userName");
            video.title = optString(object, "title");
            video.videoUrl = optString(object, "videoUrl");
            video.thumbUrl = optString(object, "thumbUrl");
            videos.add(video);
        }
        return videos;
    }

    private static String optString(JSONObject object, String name) {
        return object.isNull(name) ? null : object.optString(name);
    }

    private JSONArray read() {
        try {
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
