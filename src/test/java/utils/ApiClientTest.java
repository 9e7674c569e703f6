package utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;
import signin.SignInActivity;
import support.TestEnv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.startBackend();
    }

    static String call(String url, RequestParams params) {
        // The one-element array lets the anonymous handler set the result; null means no reply
        // yet, which the wait polls for.
        final String[] body = {null};
        ApiClient.post(url, params, new TextHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, String r) {
                body[0] = r;
            }

            public void onFailure(int s, Header[] h, String r, Throwable t) {
                // Failures also fill the slot, so a failed request ends the wait at once with
                // "failed" and its status instead of timing out.
                body[0] = "failed " + s;
            }
        });
        TestEnv.await(() -> body[0] != null);
        return body[0];
    }

    /** Ids of one page of a tab, as the lists load it. */
    static String ids(int tab, int page, int language, int userId, String tag) throws Exception {
        ModelLoadingHelper h = new ModelLoadingHelper();
        h.page = page;
        h.languageId = language;
        h.userId = userId;
        h.tag = tag;
        ArrayList<ModelVideos> list = new ArrayList<>();
        // The reply is a JSON array parsed for that tab; ids are joined with spaces, so an empty
        // page gives "".
        CommentParser.parseVideos(new JSONArray(call(AppUtils.getVideosUrl(tab, h), null)), list, tab);
        StringBuilder out = new StringBuilder();
        for (ModelVideos v : list) out.append(v.id).append(' ');
        return out.toString().trim();
    }

    static void signIn(int id, String key) {
        UserModel u = new UserModel();
        u.id = id;
        u.key = key;
        CustomApp.getInstance().getSettings().setUser(u);
    }

    @Test
    public void statusCheckTrueOnlyForTheRightToken() throws Exception {
        // Waits until the settings report the status as confirmed; only then must a wrong oklol
        // value get status false.
        TestEnv.await(() -> CustomApp.getInstance().getSettings().isStatusConfirmed());
        RequestParams p = new RequestParams("oklol", "guess");
        assertFalse(new JSONObject(call(CustomApp.getCount(), p)).getBoolean("status"));
    }

    @Test
    public void listsFollowTabPageLanguageUserTagAndUploads() throws Exception {
        // With no filters, tab 2 page 0 lists all five seed videos in the order 3 2 1 4 5. Each
        // following line narrows it by page, language, user or tag.
        assertEquals("3 2 1 4 5", ids(2, 0, 0, 0, null));
        assertEquals("", ids(2, 1, 0, 0, null));
        assertEquals("3 5", ids(2, 0, 2, 0, null));
        assertEquals("3 2", ids(4, 0, 0, 2, null));
        assertEquals("5 1", ids(8, 0, 0, 0, "love"));
        // Tabs 3 and 6 depend on the signed-in user, so they are read only after user 1 is stored.
        signIn(1, "key-asha");
        assertEquals("5 1", ids(3, 0, 0, 0, null));
        assertEquals("3 2", ids(6, 0, 0, 0, null));
        File file = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        RequestParams p = new RequestParams();
        // The upload names user 3 and its key in its own params, apart from whoever is signed in;
        // code 200 means it was accepted.
        p.put("uploaded_file", file);
        p.put("id", 3);
        p.put("key", "key-meena");
        p.put("title", "Holi colours");
        p.put("language", "_2");
        p.put("categories", "_4");
        assertEquals(200, new JSONObject(call(ApiClient.getUploadUrl(), p)).getInt("code"));
        signIn(3, "key-meena");
        // After the upload, user 3's tab 3 starts with the new video 6. Video 6 also shows under
        // tag holi and at the end of the language 2 list.
        assertEquals("6 4", ids(3, 0, 0, 0, null));
        assertEquals("6", ids(8, 0, 0, 0, "holi"));
        assertEquals("3 5 6", ids(2, 0, 2, 0, null));
    }

    @Test
    public void followToggles() throws Exception {
        // A wrong key is refused with 403, and the loop below still starts from the seed state.
        assertEquals(403, new JSONObject(call(ApiClient.follow(2, 1, "wrong"), null)).getInt("code"));
        // Each call toggles: the first gives false, since user 1 already follows user 2 in the
        // seed, and the second gives true. The follower count in followStatus and in followers()
        // goes 1, then 2, and user 3 stays last.
        for (boolean now : new boolean[]{false, true}) {
            assertEquals(now, new JSONObject(call(ApiClient.follow(2, 1, "key-asha"), null)).getBoolean("follow"));
            JSONArray values = new JSONObject(call(ApiClient.followStatus(2, 1), null)).getJSONArray("values");
            assertEquals(now, values.getJSONObject(0).getBoolean("value"));
            assertEquals(now ? 2 : 1, values.getJSONObject(1).getInt("value"));
            ArrayList<UserModel> users = new ArrayList<>();
            CommentParser.parseUsers(new JSONArray(call(ApiClient.followers(2), null)), users);
            assertEquals(now ? 2 : 1, users.size());
            assertEquals(3, users.get(users.size() - 1).id);
        }
    }

    @Test
    public void signInRegistersTheUser() throws Exception {
        // With nobody signed in, checkLogin returns false and starts the sign-in screen; its
        // intent is reused to launch SignInActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AppUtils.checkLogin(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(R.id.edtNameSignIn)).setText(" Kiran ");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The activity finishes once registration has replied; the name comes back trimmed, and
        // the new user gets id 4.
        TestEnv.await(signIn::isFinishing);
        UserModel user = AppUtils.getCurrentUser();
        assertEquals("Kiran", user.name);
        assertEquals(4, user.id);
        assertTrue(AppUtils.checkLogin(host));
        // The key handed out at sign-in is accepted: user 4 following user 1 gives 200.
        assertEquals(200, new JSONObject(call(ApiClient.follow(1, 4, user.key), null)).getInt("code"));
    }
}
