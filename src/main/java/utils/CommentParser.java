/*
 * Converts JSON arrays of server records into model objects and appends one object per element to
 * the caller's list, which is never cleared first. Each loop reads "id" with getInt, so an element
 * without a usable id throws JSONException part way through, and the elements before it stay in
 * the list. All other fields are read with opt getters that fall back to defaults. parseLanguages
 * can put an "All" entry first and then hands off to parseCategories. LikeStore reads its stored
 * likes back through parseVideos.
 */
package utils;

import java.util.ArrayList;

import models.TagModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ModelComment;
import pojo.ModelLanguageAndCategory;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * Turns the server's JSON arrays into model objects. Each method appends to the given list.
 */
public class CommentParser {

    public static void parseVideos(JSONArray array, ArrayList<ModelVideos> list, int fromTab) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ModelVideos v = new ModelVideos();
            // getInt throws here on a missing or non-numeric id, which ends the whole call.
            v.id = o.getInt("id");
            v.userId = o.optInt("user_id");
            // A record without a usable type is treated as type 1.
            v.type = o.optInt("type", 1);
            v.likeCount = o.optInt("like_count");
            v.commentCount = o.optInt("comment_count");
            v.downloadCount = o.optInt("download_count");
            // Without upload_id the record's own id is used, so a record with id 7 and no
            // upload_id gets uploadId 7.
            v.uploadId = o.optInt("upload_id", v.id);
            v.userImage = o.optString("user_image");
            v.userName = o.optString("user_name");
            v.title = o.optString("title");
            v.videoUrl = o.optString("video_url");
            v.thumbUrl = o.optString("thumb_url");
            list.add(v);
        }
    }

    /**
     * The comment body comes from the "comment" key, and time stays the server's raw string.
     */
    public static void parseComments(JSONArray array, ArrayList<ModelComment> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ModelComment c = new ModelComment();
            c.id = o.getInt("id");
            c.text = o.optString("comment");
            c.userId = o.optInt("user_id");
            c.userImage = o.optString("user_image");
            c.userName = o.optString("user_name");
            c.time = o.optString("time");
            list.add(c);
        }
    }

    /**
     * Languages are id and name like categories. With addAll set, an "All" entry (id 0, the
     * default selection) comes first.
     */
    public static void parseLanguages(JSONArray array, ArrayList<ModelLanguageAndCategory> list, boolean addAll) throws JSONException {
        if (addAll) {
            ModelLanguageAndCategory all = new ModelLanguageAndCategory();
            all.id = 0;
            all.name = "All";
            list.add(all);
        }
        // With addAll the list becomes "All" at index 0, followed by the server entries in their
        // order.
        parseCategories(array, list);
    }

    /**
     * The wildcard lets the languages list take TagModel objects, which the compiler only allows
     * when ModelLanguageAndCategory is TagModel or one of its supertypes.
     */
    public static void parseCategories(JSONArray array, ArrayList<? super TagModel> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            TagModel m = new TagModel();
            m.id = o.getInt("id");
            // Unlike the other parsers, a missing name throws instead of defaulting.
            m.name = o.getString("name");
            list.add(m);
        }
    }

    public static void parseUsers(JSONArray array, ArrayList<UserModel> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            UserModel u = new UserModel();
            u.id = o.getInt("id");
            // optString yields an empty string for a missing name or image, so neither field is
            // left null.
            u.name = o.optString("name");
            u.image = o.optString("image");
            list.add(u);
        }
    }
}
