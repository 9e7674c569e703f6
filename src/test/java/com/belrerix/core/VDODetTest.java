/*
 * Tests the video details pager against the local backend. Each test fetches a tab's list with the
 * real ApiClient and stores it in AppUtils, where the screen reads it. It then starts the activity
 * with position, tab and loading-helper extras and runs the main looper. Helpers block until a
 * request finishes and parse the reply with CommentParser. The server helper reads the backend's
 * in-memory video records by reflection to check the view, like and download counters. Tests cover
 * views, likes, the comment sheet, downloads, ad pacing, owner delete, report checks, opening a
 * profile and paging.
 */
package com.belrerix.core;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.CustomApp;
import backend.BackendServer;
import cz.msebera.android.httpclient.Header;
import pojo.ModelComment;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;
import support.TestEnv;
import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.LikeStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VDODetTest {
    /**
     * Set by open and replaced by each later open or start.
     */
    VDODet a;
    /**
     * JUnit makes a new instance for each test, so page state in the helper never carries from one
     * test to the next.
     */
    ModelLoadingHelper helper = new ModelLoadingHelper();

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.startBackend();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper.visibleThreshold = 5;
    }

    static void signIn(int id, String key) {
        UserModel u = new UserModel();
        u.id = id;
        u.key = key;
        u.name = "U" + id;
        CustomApp.getInstance().getSettings().setUser(u);
    }

    /**
     * Posts to url and blocks until onFinish, which runs after success and after failure. Array
     * replies are parsed into comments or videos. Other bodies and failures return an empty list,
     * and a parse error becomes an AssertionError. T is an unchecked cast of that list.
     */
    static <T> T fetch(String url, RequestParams params, boolean comments) {
        final List<Object> out = new ArrayList<>();
        final boolean[] done = {false};
        ApiClient.post(url, params, new TextHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, String r) {
                try {
                    if (!r.startsWith("[")) return;
                    if (comments) CommentParser.parseComments(new JSONArray(r), (ArrayList) out);
                    else CommentParser.parseVideos(new JSONArray(r), (ArrayList) out, 2);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            public void onFailure(int s, Header[] h, String r, Throwable t) {
            }
            public void onFinish() {
                done[0] = true;
            }
        });
        TestEnv.await(() -> done[0]);
        return (T) out;
    }

    /** Opens the details of a tab's list at the video with this id, as VideoListFragment does. */
    VDODet open(int tab, int videoId) {
        // The list comes from the same URL the screen pages from, so the positions match.
        ArrayList<ModelVideos> list = fetch(AppUtils.getVideosUrl(tab, helper), null, false);
        int position = -1;
        // Gives -1 when the id is missing, and the last match if it occurs more than once.
        for (int i = 0; i < list.size(); i++) if (list.get(i).id == videoId) position = i;
        AppUtils.setVideos(tab, list);
        a = start(new Intent().putExtra("position", position).putExtra("from_tab", tab).putExtra("model_loading_helper", helper));
        idle();
        return a;
    }

    static VDODet start(Intent i) {
        return Robolectric.buildActivity(VDODet.class, i.setClass(RuntimeEnvironment.getApplication(), VDODet.class)).setup().get();
    }

    static void idle() {
        // Runs posted and delayed main-thread work up to three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    View page(int id) {
        // The view holder exists only while that page is bound, so this fails with a
        // NullPointerException if the pager has moved away.
        return a.detailsList.findViewHolderForAdapterPosition(a.position).itemView.findViewById(id);
    }

    /**
     * Reads the backend's private static "videos" map by id, then an int field by name. Any
     * reflection failure, such as an unknown id or field, becomes an AssertionError.
     */
    static int server(int videoId, String field) {
        try {
            Field f = BackendServer.class.getDeclaredField("videos");
            f.setAccessible(true);
            Object v = ((Map<?, ?>) f.get(null)).get(videoId);
            Field g = v.getClass().getDeclaredField(field);
            g.setAccessible(true);
            return g.getInt(v);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void opensAtPositionPlaysAndCountsView() {
        // The baseline is read before opening, since opening reports a view.
        int views = server(1, "views");
        open(2, 1);
        assertEquals(1, a.video.id);
        assertSame(page(R.id.jzVideoPlayerDetails), a.player);
        assertNotEquals(0, a.player.currentState);
        TestEnv.await(() -> server(1, "views") > views);
        // One more round trip to the server before the exact check, so a second view report sent
        // soon after the first would show as views + 2.
        fetch(ApiClient.commentsUrl(1), null, true);
        assertEquals(views + 1, server(1, "views"));
    }

    @Test
    public void closesWithoutPositionVideosOrTab() {
        // Tab 0 gets the same videos as tab 2, yet the test expects it to be refused, as tab 7 is;
        // only tab 2 with a position keeps the screen open.
        AppUtils.setVideos(2, fetch(AppUtils.getVideosUrl(2, helper), null, false));
        AppUtils.setVideos(0, AppUtils.getVideos(2));
        assertTrue(start(new Intent().putExtra("from_tab", 2)).isFinishing());
        assertTrue(start(new Intent().putExtra("position", 0).putExtra("from_tab", 0)).isFinishing());
        assertTrue(start(new Intent().putExtra("position", 0).putExtra("from_tab", 7)).isFinishing());
        assertFalse(start(new Intent().putExtra("position", 0).putExtra("from_tab", 2)).isFinishing());
    }

    @Test
    public void likeTogglesAndCountsOnce() {
        signIn(1, "key-asha");
        open(2, 2);
        ImageView like = (ImageView) page(R.id.imgLikeVideo);
        TextView count = (TextView) page(R.id.txtLikeCountDetails);
        // Three clicks toggle like, unlike, like: the filter is set after clicks 1 and 3. The
        // count reads 31 after each click, and the server counts 31 likes, so the like is counted
        // once.
        for (int i = 0; i < 3; i++) {
            like.performClick();
            assertEquals(i % 2 == 0, like.getColorFilter() != null);
            assertEquals("31", count.getText().toString());
        }
        TestEnv.await(() -> server(2, "likes") > 30);
        fetch(ApiClient.commentsUrl(2), null, true);
        assertEquals(31, server(2, "likes"));
    }

    void expand(int videoId) {
        open(2, videoId);
        // The comment icon opens the sheet and loads comments; the progress view goes GONE when
        // loading ends.
        page(R.id.imgCommentDetails).performClick();
        idle();
        TestEnv.await(() -> a.commentProgress.getVisibility() == View.GONE);
        idle();
    }

    View row(int i, int id) {
        idle();
        return a.commentList.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void commentsLoadOrShowNone() {
        expand(3);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, a.sheetBehavior.getState());
        // Video 3 has a single comment with id 3, and video 2 has none, which shows the empty
        // view.
        assertEquals(1, a.comments.size());
        assertEquals(3, a.comments.get(0).id);
        assertEquals(View.GONE, a.noCommentView.getVisibility());
        expand(2);
        assertTrue(a.comments.isEmpty());
        assertEquals(View.VISIBLE, a.noCommentView.getVisibility());
    }

    @Test
    public void commentsReplyAfterScrollingAwayIsDropped() {
        open(2, 3);
        AsyncHttpClient real = ApiClient.client;
        Object[] held = new Object[2];
        // Holds the comments request without sending it, returning no handle, so its reply can be
        // sent after the page changes.
        ApiClient.client = new AsyncHttpClient() {
            public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
                held[0] = url;
                held[1] = handler;
                return null;
            }
        };
        try {
            page(R.id.imgCommentDetails).performClick();
            idle();
        } finally {
            ApiClient.client = real;
        }
        a.detailsList.smoothScrollToPosition(a.position + 1);
        idle();
        // Scrolling to the next page clears the comment list.
        assertNull(a.comments);
        // The held request is sent now. The test passes as long as handling this late reply on the
        // main looper throws nothing.
        RequestHandle reply = real.get((String) held[0], null, (ResponseHandlerInterface) held[1]);
        TestEnv.await(reply::isFinished);
        idle();
    }

    @Test
    public void whitespaceKeepsReplyDisabled() {
        open(2, 1);
        a.commentInput.setText("x");
        assertTrue(a.addCommentButton.isEnabled());
        // Text that is only spaces and a newline leaves the button disabled, so the input is
        // trimmed first.
        a.commentInput.setText("  \n ");
        assertFalse(a.addCommentButton.isEnabled());
    }

    @Test
    public void addShowsPendingThenServerId() {
        signIn(3, "key-meena");
        expand(5);
        a.commentInput.setText("Lovely");
        // The comment goes in at index 0 as pending with id -1, then takes the server's id when
        // the reply comes.
        a.addCommentButton.performClick();
        ModelComment c = a.comments.get(0);
        assertTrue(c.pending);
        assertEquals(-1, c.id);
        assertEquals(View.GONE, a.noCommentView.getVisibility());
        TestEnv.await(() -> !c.pending);
        ArrayList<ModelComment> listed = fetch(ApiClient.commentsUrl(5), null, true);
        assertEquals(c.id, listed.get(0).id);
        assertEquals("Lovely", listed.get(0).text);
        assertEquals("Comments(1)", a.bottomSheetTitle.getText().toString());
        // An unknown user makes the add fail, which removes the pending comment (size back to 1)
        // and shows a toast.
        signIn(99, "key-none"); // the server knows no such user
        a.commentInput.setText("Gone");
        a.addCommentButton.performClick();
        TestEnv.await(() -> a.comments.size() == 1);
        assertEquals("Failed to add comment", toast());
    }

    @Test
    public void editUpdatesText() {
        signIn(1, "key-asha");
        expand(3);
        row(0, R.id.txtEditComment).performClick();
        assertEquals("Happy Diwali", a.commentInput.getText().toString());
        a.commentInput.setText("Happy Diwali to all");
        a.addCommentButton.performClick();
        TestEnv.await(() -> !a.comments.get(0).pending);
        assertEquals("Happy Diwali to all", a.comments.get(0).text);
        assertEquals("Reply", a.addCommentButton.getText().toString());
        assertEquals("Happy Diwali to all", ((ArrayList<ModelComment>) fetch(ApiClient.commentsUrl(3), null, true)).get(0).text);
    }

    @Test
    public void deleteRemovesOnlyOn200() {
        // With a stale key the delete fails: the comment stays, both remain, and pending is
        // cleared. With the right key comment 1 goes and only id 2 is left.
        signIn(2, "stale-key");
        expand(1);
        row(0, R.id.txtDeleteComment).performClick();
        TestEnv.await(() -> !a.comments.get(0).pending);
        assertEquals(2, a.comments.size());
        assertEquals("Failed to delete comment", toast());
        signIn(2, "key-ravi");
        row(0, R.id.txtDeleteComment).performClick();
        TestEnv.await(() -> a.comments.size() == 1);
        assertEquals(2, a.comments.get(0).id);
        assertEquals(1, ((ArrayList<?>) fetch(ApiClient.commentsUrl(1), null, true)).size());
    }

    @Test
    public void downloadSavesWithProgressAndCounts() {
        open(2, 3);
        TextView count = (TextView) page(R.id.txtDownloadCountDetails);
        // A tap downloads with a progress dialog that reaches 100 and then closes; the count shown
        // rises to 251, and the saved file exceeds 4096 bytes.
        page(R.id.imgDownloadDetails).performClick();
        TestEnv.await(() -> "Downloading complete".equals(toast()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(100, ((NumberProgressBar) d.findViewById(R.id.progressBarLoading)).getProgress());
        assertFalse(d.isShowing());
        assertEquals("251", count.getText().toString());
        assertTrue(AppUtils.getVideoFile(a.video).length() > 4096);
        // A second tap finds the saved file and does not download again.
        page(R.id.imgDownloadDetails).performClick();
        assertEquals("Already downloaded", toast());
        open(2, 1);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the download stops before starting and shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        page(R.id.imgDownloadDetails).performClick();
        assertEquals("No internet connectivity", toast());
    }

    @Test
    public void interstitialOnCounts() {
        open(2, 1);
        final List<Integer> shown = new ArrayList<>();
        // The ad reports itself as loaded, and each show records the download count at that
        // moment.
        a.fbInterstitial = new InterstitialAd(a, "") {
            public boolean isAdLoaded() {
                return true;
            }

            public boolean show() {
                return shown.add(a.downloadCount);
            }
        };
        for (int i = 0; i < 30; i++) a.onDownloadTick();
        // Thirty ticks show ads at counts 2, 5, 8, 11, then 15, 19, 23: gaps of 3 three times,
        // then gaps of 4.
        assertEquals(java.util.Arrays.asList(2, 5, 8, 11, 15, 19, 23), shown);
    }

    @Test
    public void ownerDeletesVideoAndScreenCloses() {
        signIn(3, "key-meena");
        // User 3 owns video 4 on tab 3, so the menu offers Delete, not Report.
        open(3, 4);
        page(R.id.imgMenuDetails).performClick();
        assertEquals("Delete", a.popupMenu.getMenu().getItem(0).getTitle().toString());
        a.popupMenu.getMenu().performIdentifierAction(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming deletes on the server, empties the local list and closes the screen.
        TestEnv.await(() -> a.isFinishing());
        assertTrue(a.videos.isEmpty());
        assertTrue(((List<?>) fetch(AppUtils.getVideosUrl(3, helper), null, false)).isEmpty());
    }

    @Test
    public void reportChecksFieldsInOrderThenSends() throws Exception {
        signIn(1, "key-asha");
        open(2, 2);
        page(R.id.imgMenuDetails).performClick();
        assertEquals("Report", a.popupMenu.getMenu().getItem(0).getTitle().toString());
        a.popupMenu.getMenu().performIdentifierAction(0, 0);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        View v = d.getCustomView(), submit = d.findViewById(android.R.id.button1);
        EditText name = v.findViewById(R.id.edtNameReport), email = v.findViewById(R.id.edtEmailReport),
                message = v.findViewById(R.id.edtMessageReport);
        submit.performClick();
        assertEquals("Please select any report type", toast());
        assertNull(name.getError());
        ((RadioGroup) v.findViewById(R.id.radioGroupReport)).check(3);
        submit.performClick();
        assertEquals("Required", name.getError().toString());
        assertNull(email.getError());
        name.setText("Asha");
        submit.performClick();
        assertEquals("Required", email.getError().toString());
        assertNull(message.getError());
        // An address with no domain passes the required check but fails the format check.
        email.setText("asha@");
        submit.performClick();
        assertEquals("Enter valid email", email.getError().toString());
        email.setText("asha@example.com");
        submit.performClick();
        assertEquals("Required", message.getError().toString());
        message.setText("Stolen");
        submit.performClick();
        assertFalse(d.isShowing());
        TestEnv.await(() -> "Report submitted successfully".equals(toast()));
        // Reads the backend's private static list of received reports.
        Field f = BackendServer.class.getDeclaredField("reports");
        f.setAccessible(true);
        String sent = ((List<?>) f.get(null)).get(0).toString();
        // Radio id 3 is sent as type "Other", and the message is joined with the video id using "
        // ==== ".
        assertTrue(sent, sent.contains("Stolen ==== VIDEO_ID: 2 ==== (REPORT_TYPE: Other)"));
    }

    @Test
    public void userTapOpensProfile() {
        open(2, 2);
        page(R.id.imgUserDetails).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AllUserProfileActivity.class.getName(), i.getComponent().getClassName());
        // The profile opens for the video's uploader, passed as a serialized "user_model".
        assertEquals(2, ((UserModel) i.getSerializableExtra("user_model")).id);
    }

    @Test
    public void pagesNearTheEndButNotOnTab5() throws Exception {
        // Seven 64-byte uploads by user 2 give tab 2 more than the ten videos first shown.
        File file = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(file.toPath(), new byte[64]);
        for (int i = 0; i < 7; i++) {
            RequestParams p = new RequestParams();
            p.put("id", 2);
            p.put("key", "key-ravi");
            p.put("title", "clip " + i);
            p.put("uploaded_file", file);
            fetch(ApiClient.getUploadUrl(), p, false);
        }
        open(2, 3);
        assertEquals(10, a.videos.size());
        // Scrolling to index 9, the last loaded item, loads the next page, and page becomes 1.
        a.detailsList.scrollToPosition(9);
        idle();
        TestEnv.await(() -> a.videos.size() > 10);
        assertEquals(1, a.loadingHelper.page);
        // Tab 5 is built from locally liked videos and holds one item here.
        new LikeStore(a).addLike(a.videos.get(0));
        AppUtils.setVideos(5, new LikeStore(a).getLikedVideos());
        helper = new ModelLoadingHelper();
        helper.visibleThreshold = 5;
        a = start(new Intent().putExtra("position", 0).putExtra("from_tab", 5).putExtra("model_loading_helper", helper));
        idle();
        // The wait ends after one second even if isLastPage never changes; the asserts then expect
        // that tab 5 neither paged nor marked an end.
        long end = System.currentTimeMillis() + 1000;
        TestEnv.await(() -> a.loadingHelper.isLastPage || System.currentTimeMillis() > end);
        assertFalse(a.loadingHelper.isLastPage);
        assertEquals(1, a.videos.size());
    }
}
