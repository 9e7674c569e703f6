/*
 * Keeps liked videos as one JSON array string under a single key in a private preferences file.
 * Every call re-reads and re-parses the whole array, and every write replaces the whole string.
 * addLike stores the server's key names, so getLikedVideos can read the array back through
 * CommentParser.parseVideos, just like a server reply.
 */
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
        // The application context keeps the store from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLiked(int videoId) {
        JSONArray array = read();
        for (int i = 0; i < array.length(); i++) {
            // A linear scan, so each check costs time in proportion to the number of likes.
            if (array.optJSONObject(i).optInt("id") == videoId) return true;
        }
        return false;
    }

    public void addLike(ModelVideos video) {
        // A video that is already liked is ignored, so each id is stored at most once.
        if (isLiked(video.id)) return;
        JSONArray array = read();
        try {
            JSONObject object = new JSONObject();
            // The server's keys, so that CommentParser reads the list back.
            object.put("id", video.id);
            object.put("user_id", video.userId);
            object.put("type", video.type);
            object.put("like_count", video.likeCount);
            object.put("comment_count", video.commentCount);
            object.put("download_count", video.downloadCount);
            object.put("upload_id", video.uploadId);
            object.put("user_image", video.userImage);
            object.put("user_name", video.userName);
            object.put("title", video.title);
            object.put("video_url", video.videoUrl);
            object.put("thumb_url", video.thumbUrl);
            // New likes go at the end, which is what gives the oldest-first order.
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY, array.toString()).apply();
    }

    public void removeLike(int videoId) {
        JSONArray array = read();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Every entry with that id is dropped; for an unknown id the same array is written
            // back.
            if (object.optInt("id") != videoId) kept.put(object);
        }
        prefs.edit().putString(KEY, kept.toString()).apply();
    }

    /**
     * The liked videos, oldest like first.
     */
    public ArrayList<ModelVideos> getLikedVideos() {
        ArrayList<ModelVideos> videos = new ArrayList<>();
        try {
            // 5 is the tab code passed on for the liked list.
            CommentParser.parseVideos(read(), videos, 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    private JSONArray read() {
        try {
            // A missing key parses as the "[]" default, and unreadable stored text also gives an
            // empty array.
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
