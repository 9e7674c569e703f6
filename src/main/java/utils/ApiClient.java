package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import app.CustomApp;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import pojo.ModelVideos;
import pojo.UserModel;

/**
 * The app's HTTP client and the addresses of the server's endpoints. Every address is built on
 * CustomApp.apiBaseUrl.
 */
public class ApiClient {

    public static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request gets a context of its own over the client's shared one. With only the shared
         * one, requests running at once read each other's connection from it, and one that is
         * released meanwhile fails the other with "Connection has been shut down".
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    public static void send(String url, RequestParams params, ResponseHandlerInterface handler) {
        get(url, params, handler);
    }

    public static void request(String url, RequestParams params, ResponseHandlerInterface handler) {
        get(url, params, handler);
    }

    public static String getInitialConfigUrl() {
        return CustomApp.apiBaseUrl + "config";
    }

    public static String getSecondaryConfigUrl() {
        return CustomApp.apiBaseUrl + "languages";
    }

    /**
     * The explore page: categories and popular tags.
     */
    public static String getBaseUrl() {
        return CustomApp.apiBaseUrl + "explore";
    }

    /**
     * The users that the given user follows.
     */
    public static String getFollowersUrl(int userId) {
        return followings(userId);
    }

    public static String followStatus(int profileId, int myId) {
        return CustomApp.apiBaseUrl + "follow_status?user=" + profileId + "&me=" + myId;
    }

    public static String follow(int profileId, int myId, String key) {
        return CustomApp.apiBaseUrl + "follow?user=" + profileId + "&me=" + myId + "&key=" + Uri.encode(key);
    }

    public static String followers(int userId) {
        return CustomApp.apiBaseUrl + "followers?user=" + userId;
    }

    public static String followings(int userId) {
        return CustomApp.apiBaseUrl + "followings?user=" + userId;
    }

    public static String commentsUrl(int videoId) {
        return CustomApp.apiBaseUrl + "comments?id=" + videoId;
    }

    public static String addCommentUrl() {
        return CustomApp.apiBaseUrl + "comment_add";
    }

    public static String editCommentUrl() {
        return CustomApp.apiBaseUrl + "comment_edit";
    }

    public static String deleteCommentUrl() {
        return CustomApp.apiBaseUrl + "comment_delete";
    }

    public static String deleteVideoUrl() {
        return CustomApp.apiBaseUrl + "video_delete";
    }

    public static String reportUrl() {
        return CustomApp.apiBaseUrl + "report";
    }

    public static String getUploadUrl() {
        return CustomApp.apiBaseUrl + "upload";
    }

    public static String registerUrl() {
        return CustomApp.apiBaseUrl + "register";
    }

    public static String updateUserUrl() {
        return CustomApp.apiBaseUrl + "user_update";
    }

    public static String videosUrl() {
        return CustomApp.apiBaseUrl + "videos";
    }

    /**
     * Counts one view of the video. The answer is not needed.
     */
    public static void sendView(ModelVideos video) {
        RequestParams params = new RequestParams();
        params.put("id", video.id);
        post(CustomApp.apiBaseUrl + "view", params, new IgnoredResponse());
    }

    /**
     * Sends a like of the signed-in user. Returns false, sending nothing, when no one is signed
     * in or when this user's like of the video was sent before: the server counts it once.
     */
    public static boolean sendLike(ModelVideos video) {
        UserModel user = AppUtils.getCurrentUser();
        if (user == null) {
            return false;
        }
        SharedPreferences sent = CustomApp.getInstance().getSharedPreferences("sent_likes", Context.MODE_PRIVATE);
        if (sent.getBoolean(user.id + ":" + video.id, false)) {
            return false;
        }
        sent.edit().putBoolean(user.id + ":" + video.id, true).apply();
        RequestParams params = new RequestParams();
        params.put("id", video.id);
        params.put("user", user.id);
        params.put("key", user.key);
        post(CustomApp.apiBaseUrl + "like", params, new IgnoredResponse());
        return true;
    }

    static class IgnoredResponse extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            LogUtil.log("ApiClient", String.valueOf(throwable));
        }
    }
}
