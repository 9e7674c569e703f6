/*
 * Drives the upload screen under Robolectric against a local backend, with one signed-in user per
 * test stored in the shared app settings. Setup waits for the app's language and config data, then
 * makes two sparse cache files on either side of the 8 MB limit and registers fake video metadata
 * and a frame for the smaller one. Tests pick files by answering the picker intent, fill the form,
 * then click upload, cancel or clear and read the toasts, views and counters that result. One test
 * reads the saved video back from the backend.
 */
package com.belrerix.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.belrerix.likeevideodownloader.PrivacyPolicy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.without.watermark.video.download.like.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import app.CustomApp;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import pojo.UserModel;
import signin.SignInActivity;
import support.TestEnv;
import utils.ApiClient;
import utils.AppSettings;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    /**
     * Backend URL from TestEnv, used to read back what an upload stored.
     */
    static String base;
    AppSettings settings;
    File ok, big;
    UploadVideoActivity up;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once per class, so every test shares one server and the videos it holds.
        base = TestEnv.startBackend();
    }

    @Before
    public void files() throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = CustomApp.getInstance().getSettings();
        // Waits until both JSON settings are non-empty, so an activity built later in the test
        // starts with languages and config already present.
        TestEnv.await(() -> !settings.getLanguagesJson().isEmpty() && !settings.getInitialConfig().isEmpty());
        // 8 << 20 is 8,388,608 bytes, the "8.0MB" in the toasts; big is one byte more, so the two
        // files sit on either side of the limit.
        ok = file("ok.mp4", 8 << 20);
        big = file("big.mp4", (8 << 20) + 1);
        // Metadata is registered for both a Uri source and a path source, because the shadow
        // retriever matches on the data source it is given.
        for (DataSource d : new DataSource[]{DataSource.toDataSource(a, Uri.fromFile(ok)), DataSource.toDataSource(ok.getPath())}) {
            addMetadata(d, METADATA_KEY_VIDEO_WIDTH, "240");
            addMetadata(d, METADATA_KEY_VIDEO_HEIGHT, "320");
            addMetadata(d, METADATA_KEY_DURATION, "1000");
        }
        // The frame time is in microseconds, so 500000 is the midpoint of the 1000 ms duration set
        // above.
        addFrame(DataSource.toDataSource(ok.getPath()), 500000, Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
    }

    /**
     * setLength sizes the file without writing data; called again on an existing name, it grows or
     * shrinks that file in place.
     */
    File file(String name, long size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /**
     * Key "wrong-key" makes the backend refuse the upload; setup() runs the activity through
     * create, start and resume, so its sign-in and limit gates have already run.
     */
    void open(String key) {
        UserModel u = new UserModel();
        u.id = 1;
        u.key = key;
        settings.setUser(u);
        up = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
    }

    /**
     * Clicking the add area queues the picker intent; answering it with RESULT_OK and a one-path
     * list under "EXTRA_VIDEO_PATH" stands for the picker's reply.
     */
    void pick(File f) {
        up.addVideoLayout.performClick();
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(f.getPath()));
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_VIDEO_PATH", paths));
    }

    /**
     * Returns the latest toast, which may be an older one if the click showed none.
     */
    String uploadSays() {
        up.uploadButton.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    void fill() {
        pick(ok);
        // The padding spaces check trimming: the upload test expects the stored title "hi #fun".
        up.descriptionEdit.setText(" hi #fun ");
        // Position 0 counts as no choice, so a real language and category are picked.
        up.languageSpinner.setSelection(1);
        up.categorySpinner.setSelection(2);
        // Runs the spinner selection callbacks that the main looper holds.
        shadowOf(Looper.getMainLooper()).idle();
        // Pause is made a no-op, so the screen can pause the player without a platform media
        // player behind it.
        JZVideoPlayer.setMediaInterface(new JZMediaSystem() {
            @Override
            public void pause() {
            }
        });
    }

    @Test
    public void gatesCloseTheScreen() {
        // With no user, the screen finishes and starts sign-in; with 5 uploads counted this hour,
        // it finishes with the limit toast.
        up = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        assertTrue(up.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        settings.setUploadCount(5);
        open("key-asha");
        assertTrue(up.isFinishing());
        assertEquals("Max video upload limit of this hour is finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingTakesOnlyAnMp4OfAtMost8Mb() throws Exception {
        open("key-asha");
        // A 10-byte .avi is refused by type, not by size.
        pick(file("clip.avi", 10));
        assertEquals("Select only mp4 video file", ShadowToast.getTextOfLatestToast());
        pick(big);
        assertEquals("Max file size allowed 8.0MB", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, up.videoPlayer.getVisibility());
        pick(ok);
        assertEquals(View.VISIBLE, up.videoPlayer.getVisibility());
        assertEquals("ok.mp4", up.addVideoText.getText().toString());
        assertTrue(up.clearMenuItem.isVisible());
        // A refused pick after an accepted one leaves the earlier path in place.
        pick(big);
        assertEquals(ok.getPath(), up.videoPath);
    }

    @Test
    public void validationRunsInOrder() throws Exception {
        open("key-asha");
        assertEquals("Please select video", uploadSays());
        pick(ok);
        // The size is checked again at upload time, with its own message, so a file changed after
        // picking is still caught.
        file("ok.mp4", (8 << 20) + 1); // grew after it was picked
        assertEquals("Max length of video is 8.0MB", uploadSays());
        file("ok.mp4", 8 << 20);
        up.uploadButton.performClick();
        // A missing description is flagged on the field rather than by a toast.
        assertEquals("Required", up.descriptionEdit.getError());
        up.descriptionEdit.setText("hi");
        assertEquals("Please select language", uploadSays());
        up.languageSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select category", uploadSays());
        // When any check fails, no request is made.
        assertNull(up.uploadRequest);
    }

    @Test
    public void uploadMovesTheBarForwardAndResetsTheForm() throws Exception {
        open("key-asha");
        fill();
        AsyncHttpClient real = ApiClient.client;
        AsyncHttpResponseHandler[] h = new AsyncHttpResponseHandler[1];
        // Wraps the client to capture the response handler while still sending the real request;
        // the finally block restores it so later tests post normally.
        ApiClient.client = new AsyncHttpClient() {
            @Override
            public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
                h[0] = (AsyncHttpResponseHandler) handler;
                return real.post(url, params, handler);
            }
        };
        try {
            up.uploadButton.performClick();
        } finally {
            ApiClient.client = real;
        }
        // Progress of 60 then 30 leaves the bar at 60, so the bar only moves forward.
        h[0].onProgress(60, 100);
        h[0].onProgress(30, 100);
        assertEquals(60, up.progressBar.getProgress());
        TestEnv.await(() -> up.uploadRequest.isFinished() && "Uploading Complete".equals(up.uploadingTitle.getText().toString()));
        assertEquals(100, up.progressBar.getProgress());
        assertEquals("Thank you for uploading video", ShadowToast.getTextOfLatestToast());
        // A success adds one to the hourly count and resets every field of the form.
        assertEquals(1, settings.getUploadCount());
        assertEquals("", up.videoPath);
        assertEquals("", up.descriptionEdit.getText().toString());
        assertEquals(0, up.languageSpinner.getSelectedItemPosition());
        assertEquals(View.GONE, up.videoPlayer.getVisibility());
        // The "\\A" delimiter makes the Scanner return the whole response as one token.
        String mine = new Scanner(new URL(base + "api/videos?from_tab=3&me=1").openStream()).useDelimiter("\\A").next();
        assertTrue(mine.contains("\"title\":\"hi #fun\""));
    }

    @Test
    public void failedUploadKeepsTheForm() {
        // The backend refuses this key, so the form and the picked file stay and nothing is
        // counted.
        open("wrong-key");
        fill();
        up.uploadButton.performClick();
        TestEnv.await(() -> up.uploadRequest.isFinished() && "Upload canceled".equals(up.uploadingTitle.getText().toString()));
        assertEquals(ok.getPath(), up.videoPath);
        assertEquals("hi #fun", up.descriptionEdit.getText().toString());
        assertTrue(up.clearMenuItem.isVisible());
        assertEquals(0, settings.getUploadCount());
    }

    @Test
    public void cancelStopsTheUpload() throws Exception {
        open("key-asha");
        fill();
        up.uploadButton.performClick();
        // Cancelling right after starting changes the title at once; the request handle is then
        // awaited until it reports cancelled.
        up.cancelImage.performClick();
        assertEquals("Upload canceled", up.uploadingTitle.getText().toString());
        TestEnv.await(up.uploadRequest::isCancelled);
        // Gives any late response time to arrive and run on the main looper, to show that it
        // neither counts nor thanks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, settings.getUploadCount());
        assertNotEquals("Thank you for uploading video", ShadowToast.getTextOfLatestToast());
        fill();
        up.uploadButton.performClick();
        // Clearing during an upload also stops it and makes the progress area invisible.
        shadowOf(up).clickMenuItem(R.id.menu_clear_upload);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, settings.getUploadCount());
        assertEquals(View.INVISIBLE, up.progressLayout.getVisibility());
    }

    @Test
    public void hashtagsAreStyledAndJoinAppendsHash() {
        open("key-asha");
        up.descriptionEdit.setText("hi #fun");
        Spanned text = up.descriptionEdit.getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        // In "hi #fun" the '#' is at index 3 (h 0, i 1, space 2), so one style span starts there.
        assertEquals(3, text.getSpanStart(spans[0]));
        up.joinButton.performClick();
        // Join appends '#' with no space before it.
        assertEquals("hi #fun#", up.descriptionEdit.getText().toString());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        open("key-asha");
        Spanned text = (Spanned) up.loginTermsText.getText();
        // The test expects the first link to open terms and the second to open privacy, each
        // passing its type under EXTRA_TYPE.
        int[] types = {PrivacyPolicy.TYPE_TERMS, PrivacyPolicy.TYPE_PRIVACY};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(up.loginTermsText);
            Intent next = shadowOf(up).getNextStartedActivity();
            assertEquals(PrivacyPolicy.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra(PrivacyPolicy.EXTRA_TYPE, -1));
        }
    }
}
