/*
 * Tests the downloader's main screen, policy page, both video detail screens, the error layout, a
 * ratio image view and media controller helpers, using Robolectric and a local backend. Setup
 * clears FileProvider's cached roots and gives the video player a backend whose start and pause do
 * nothing. Most tests open an activity through open, which aims the intent at the class, then
 * click views and read started intents, toasts, dialogs or files. The error-layout tests share
 * fields set by errorLayout, and the last three tests check views and helpers built directly, with
 * no activity.
 */
package com.belrerix.likeevideodownloader;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.session.MediaController;
import android.net.*;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belrerix.core.UploadVideoActivity;
import com.belrerix.likeevideodownloader.Utils.*;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.*;
import com.without.watermark.video.download.like.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import app.CustomApp;
import app.mediasession.compat.MediaControllerHelper;
import app.statussaver.StatusFiles;
import cn.jzvd.*;
import lib.video.downloader.util.PromoHelper;
import pojo.*;
import statussaver.ModelWhatsAppStatus;
import support.TestEnv;
import utils.AppUtils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.media.AudioAttributes.*;
import static android.view.Gravity.*;
import static android.view.View.MeasureSpec.*;
import static cn.jzvd.JZVideoPlayer.*;
import static com.belrerix.likeevideodownloader.MainActivity.*;
import static com.without.watermark.video.download.like.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** Issues 4, 5, 6 and 14: downloader screens and library pieces. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Backend URL; policy pages and remote video files are built from it.
     */
    static String base;
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        base = TestEnv.startBackend();
    }

    @Before
    public void setUp() {
        // FileProvider caches the first test's folders.
        ((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear();
        // No surface gets ready here, so no platform player exists.
        setMediaInterface(new JZMediaSystem() {
            public void start() {}
            public void pause() {}
        });
    }

    <T extends Activity> T open(Class<T> c, Intent i) {
        // Sets the component on the intent it gets, so an intent captured from one screen can be
        // replayed into the next.
        return Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
    }

    void grant() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    MainActivity main() {
        grant();
        return open(MainActivity.class, new Intent());
    }

    void idle() {
        // Runs main-looper work due within one second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    Fragment shown(MainActivity a) {
        // The fragment shown in the main container.
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void tabsShowTheirFragmentAndColourOnce() {
        MainActivity a = main();
        // Before any tap the status label already has the active colour 0xFFFF4081.
        assertEquals(0xFFFF4081, a.labelStatus.getCurrentTextColor());
        View[] tabs = {a.tabLikee, a.tabSave, a.tabHowTo, a.tabStatus};
        TextView[] labels = {a.labelLikee, a.labelSave, a.labelHowTo, a.labelStatus};
        String[] keys = {likeeKey, saveKey, howToKey, tabStatusKey};
        for (int i = 0; i < 4; i++) {
            tabs[i].performClick();
            idle();
            assertEquals(keys[i], a.currentTitle);
            Fragment f = shown(a);
            // The first three tabs show a fragment whose view is a TextView carrying the tab
            // label; the status tab shows homeFragment itself.
            assertEquals(i < 3 ? labels[i].getText() : a.homeFragment, i < 3 ? ((TextView) f.getView()).getText() : f);
            for (TextView label : labels) {
                // Only the tapped tab's label is 0xFFFF4081; the rest are 0xFF757575.
                assertEquals(label == labels[i] ? 0xFFFF4081 : 0xFF757575, label.getCurrentTextColor());
            }
            int pages = a.getSupportFragmentManager().getBackStackEntryCount();
            tabs[i].performClick(); // a re-tap: no change
            idle();
            // A re-tap of the current tab adds no back-stack entry.
            assertEquals(pages, a.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    // As Android answers: the request ends, then its result comes.
    void answer(MainActivity a, int result) {
        // Callers pass -1 for denied and 0 for granted; request code 101 matches what the activity
        // asks with.
        setField(a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void tabsWaitForStoragePermission() {
        MainActivity a = open(MainActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        answer(a, -1);
        // A denial asks again with a new request and leaves every tab unopened.
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertNull(a.currentTitle);
        grant();
        answer(a, 0);
        idle();
        assertSame(a.homeFragment, shown(a));
    }

    @Test
    public void drawerItemsActAndCloseTheDrawer() {
        MainActivity a = main();
        Intent[] next = new Intent[5];
        // Items 0 to 4: share chooser, store page, how-to tab, mail, privacy policy; item 2 starts
        // nothing, so its check is the title instead.
        for (int i = 0; i < 5; i++) {
            a.drawerLayout.openDrawer(START, false);
            idle();
            a.drawerList.performItemClick(null, i, i);
            // Up to nine idle-and-scroll rounds let the close animation run to the end.
            for (int f = 0; f < 9 && a.drawerLayout.isDrawerOpen(START); f++) {
                idle();
                a.drawerLayout.computeScroll(); // a frame
            }
            assertFalse(a.drawerLayout.isDrawerOpen(START));
            next[i] = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(MyApplication.shareMessage, ((Intent) next[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=" + a.getPackageName(), next[1].getDataString());
        assertEquals(howToKey, a.currentTitle);
        assertEquals("mailto:", next[3].getDataString());
        // Replays the captured intent into the policy screen to see which page it loads.
        assertEquals(base + "pages/privacy", shadowOf(open(PrivacyPolicy.class, next[4]).webView).getLastLoadedUrl());
    }

    @Test
    public void menuOpensLikeeOrItsStorePage() {
        MainActivity a = main();
        // With the target app missing the menu opens its store page; once a launcher activity is
        // registered, it launches that activity instead.
        shadowOf(a).clickMenuItem(menuOpenLikee);
        assertEquals("market://details?id=video.like", shadowOf(a).getNextStartedActivity().getDataString());
        ComponentName likee = new ComponentName("video.like", "video.like.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(likee);
        pm.addIntentFilterForActivity(likee, f);
        shadowOf(a).clickMenuItem(menuOpenLikee);
        assertEquals(likee, shadowOf(a).getNextStartedActivity().getComponent());
    }

    MainActivity promo() {
        MainActivity a = main();
        // The promo is ready once adContainer becomes visible.
        TestEnv.await(() -> a.adContainer.getVisibility() == View.VISIBLE);
        return a;
    }

    int colour(MainActivity a) {
        // The first gradient colour of the promo button's background.
        return ((GradientDrawable) a.findViewById(btnPromo).getBackground()).getColors()[0];
    }

    @Test
    public void unfilledAdGivesTheServersPromo() {
        MainActivity a = promo();
        assertEquals("Status Maker", ((TextView) a.findViewById(txtTitlePromo)).getText().toString());
        assertEquals(0xFFFF5722, colour(a));
        // The promo button and the banner view both open the store page of the promo's package.
        for (View v : new View[]{a.findViewById(btnPromo), a.adContainer.getChildAt(0)}) {
            v.performClick();
            assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("id=com.example.statusmaker"));
        }
    }

    @Test
    public void badPromoColourFallsBackToBlack() {
        MainActivity a = promo();
        // Each code here, malformed or empty, leaves the button black.
        for (String code : new String[]{"#12", "red!", ""}) {
            PromoHelper.getPromo().colorCode = code;
            a.showPromoBanner();
            assertEquals(0xFF000000, colour(a));
        }
    }

    @Test
    public void interstitialLoadsAgainAfterDismiss() {
        // testFill makes test ads load; the finally block turns it off for other tests.
        AdSettings.testFill = true;
        try {
            MainActivity a = main();
            InterstitialAd first = a.interstitialAd;
            TestEnv.await(first::isAdLoaded);
            a.showInterstitialAd();
            first.dismiss();
            // Dismissing the shown ad makes a new instance, which then loads too.
            assertNotSame(first, a.interstitialAd);
            TestEnv.await(a.interstitialAd::isAdLoaded);
        } finally {
            AdSettings.testFill = false;
        }
    }

    void shows(PrivacyPolicy p, String page, String title) {
        assertEquals(base + page, shadowOf(p.webView).getLastLoadedUrl());
        assertEquals(title, ((TextView) p.findViewById(toolbarTitle)).getText().toString());
    }

    @Test
    public void uploadLinksOpenTermsAndPrivacy() {
        UserModel asha = new UserModel();
        asha.id = 1;
        // Only an id is set on the user, and the upload screen opens with it.
        CustomApp.getInstance().getSettings().setUser(asha);
        UploadVideoActivity u = open(UploadVideoActivity.class, new Intent());
        TextView text = u.findViewById(txtLoginTOCAndUpload);
        // getSpans up to 99 covers the whole text; the first link is terms, the second privacy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, 99, ClickableSpan.class);
        links[0].onClick(text);
        shows(open(PrivacyPolicy.class, shadowOf(u).getNextStartedActivity()), "pages/terms", "Terms of Use");
        links[1].onClick(text);
        shows(open(PrivacyPolicy.class, shadowOf(u).getNextStartedActivity()), "pages/privacy", "Privacy Policy");
    }

    @Test
    public void policyTypeChoosesThePage() {
        // No type gives the privacy page; the terms type gives terms.
        shows(open(PrivacyPolicy.class, new Intent()), "pages/privacy", "Privacy Policy");
        PrivacyPolicy terms = open(PrivacyPolicy.class, new Intent().putExtra(PrivacyPolicy.EXTRA_TYPE, PrivacyPolicy.TYPE_TERMS));
        shows(terms, "pages/terms", "Terms of Use");
        // Bit 4 set in the display options means the up arrow shows, and tapping home finishes.
        assertEquals(4, terms.getSupportActionBar().getDisplayOptions() & 4); // DISPLAY_HOME_AS_UP
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void policyLinksStayInsideBackWalksHistory() {
        PrivacyPolicy p = open(PrivacyPolicy.class, new Intent());
        ShadowWebView web = shadowOf(p.webView);
        WebViewClient client = web.getWebViewClient();
        // The progress bar shows while a page loads and hides when it ends.
        client.onPageStarted(p.webView, base, null);
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        client.onPageFinished(p.webView, base);
        assertEquals(View.GONE, p.progressBar.getVisibility());
        // A link to a backend page is taken over and loaded in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(p.webView, base + "pages/terms"));
        assertEquals(base + "pages/terms", web.getLastLoadedUrl());
        web.pushEntryToHistory(base + "pages/privacy");
        web.pushEntryToHistory(base + "pages/terms");
        // With history to go back to, back steps the web view back once; the next back finishes
        // the screen.
        p.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    VideoDetailsActivity video(int from) throws IOException {
        ModelWhatsAppStatus m = new ModelWhatsAppStatus();
        // Writes a two-byte file so saves and shares can be compared byte for byte.
        m.path = Files.write(new File(app.getFilesDir(), "s.mp4").toPath(), new byte[]{1, 2}).toString();
        // extra_from 1012 and 1013 pick the two modes tested below.
        return open(VideoDetailsActivity.class, new Intent().putExtra("extra_model", m).putExtra("extra_from", from));
    }

    ModelVideos remote(int id) {
        ModelVideos v = new ModelVideos();
        v.videoUrl = base + "files/video_" + id + ".mp4";
        return v;
    }

    StatusVideoDetails status(ModelVideos v) {
        return open(StatusVideoDetails.class, new Intent().putExtra("extra_model_video", v));
    }

    Uri sent(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Shares go through a chooser, so the stream is read from the wrapped intent.
        return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void detailsWithoutExtrasClose() {
        // The screens finish when the model extra is missing, or when the model has no path.
        assertTrue(open(VideoDetailsActivity.class, new Intent()).isFinishing());
        assertTrue(open(VideoDetailsActivity.class, new Intent().putExtra("extra_model", new ModelWhatsAppStatus())).isFinishing());
        assertTrue(open(StatusVideoDetails.class, new Intent()).isFinishing());
    }

    void toggles(Activity a, JZVideoPlayer player) {
        // The player is put into playing first, so the first tap pauses and the second resumes.
        player.onStatePlaying();
        click(a, layoutPlayPauseVideo);
        assertEquals(CURRENT_STATE_PAUSE, player.currentState);
        click(a, layoutPlayPauseVideo);
        assertEquals(CURRENT_STATE_PLAYING, player.currentState);
    }

    @Test
    public void playPauseFollowsThePlayer() throws IOException {
        VideoDetailsActivity a = video(1013);
        toggles(a, a.videoPlayer);
        StatusVideoDetails s = status(remote(1));
        toggles(s, s.videoPlayer);
    }

    @Test
    public void shareSendsTheVideoAndWhatsAppNeedsTheApp() throws Exception {
        VideoDetailsActivity a = video(1013);
        // Share sends the file by its name, s.mp4.
        click(a, imgBtnShareVideoDetails);
        assertEquals("s.mp4", sent(a).getLastPathSegment());
        // The messaging-app share toasts while its package is missing, and after install it
        // targets that package with the same stream.
        click(a, imgBtnShareVideoWhatsAppDetails);
        assertEquals("WhatsApp is not installed", getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        click(a, imgBtnShareVideoWhatsAppDetails);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("s.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void from1012SavesOtherSourcesDelete() throws Exception {
        VideoDetailsActivity a = video(1012);
        ImageView button = a.findViewById(imgBtnSaveAndDeleteDetails);
        assertEquals(R.drawable.ic_downlaod, shadowOf(button.getDrawable()).getCreatedFromResId());
        // GONE is 8, INVISIBLE 4, VISIBLE 0, so the AND equals 8 only when both share buttons are
        // GONE.
        assertEquals(View.GONE, a.findViewById(imgBtnShareVideoDetails).getVisibility() & a.findViewById(imgBtnShareVideoWhatsAppDetails).getVisibility());
        button.performClick();
        assertEquals("Status saved successfully", getTextOfLatestToast());
        // From 1012 the button saves a copy with the same two bytes.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(StatusFiles.getSavedFile(a.videoModel).toPath()));

        a = video(1013);
        button = a.findViewById(imgBtnSaveAndDeleteDetails);
        // From 1013 the same button deletes the file and closes the screen.
        assertEquals(R.drawable.ic_delete, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals("Deleted", getTextOfLatestToast());
        assertFalse(new File(a.videoModel.path).exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void statusSaveDownloadsWithProgress() throws Exception {
        grant();
        ModelVideos v = remote(2);
        // Save downloads the remote file behind a progress dialog that reaches 100 and closes; the
        // saved bytes match the server's.
        click(status(v), imgBtnSaveAndDeleteDetails);
        TestEnv.await(() -> "Downloading complete".equals(getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals(100, ((NumberProgressBar) progress.findViewById(progressBarLoading)).getProgress());
        assertArrayEquals(new URL(v.videoUrl).openStream().readAllBytes(), Files.readAllBytes(AppUtils.getVideoFile(v).toPath()));
    }

    @Test
    public void statusSaveKeepsADownloadAndTellsOffline() throws Exception {
        grant();
        ModelVideos v = remote(3);
        StatusVideoDetails s = status(v);
        Path f = Files.write(AppUtils.getVideoFile(v).toPath(), new byte[]{7});
        // A one-byte file already saved is kept rather than fetched again.
        click(s, imgBtnSaveAndDeleteDetails);
        assertEquals("Already downloaded", getTextOfLatestToast());
        // An empty file is fetched again.
        Files.write(f, new byte[0]);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(s, imgBtnSaveAndDeleteDetails);
        // The empty file would be fetched, but with no network a toast shows instead.
        assertEquals("No internet connectivity", getTextOfLatestToast());
    }

    @Test
    public void statusShareAsksForStorageThenDownloadsAndShares() {
        StatusVideoDetails s = status(remote(4));
        click(s, imgBtnShareVideoDetails);
        // Share asks for storage with request code 2 before downloading.
        assertEquals(2, shadowOf(s).getLastRequestedPermission().requestCode);
        shadowOf(s).clearNextStartedActivities(); // the permission screen
        grant();
        s.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        TestEnv.await(() -> shadowOf(s).peekNextStartedActivity() != null);
        // Once granted, the video downloads and is shared by its file name, video_4.mp4.
        assertEquals("video_4.mp4", sent(s).getLastPathSegment());
    }

    @Test
    public void statusInterstitialOnOddSavesUpToNine() {
        StatusVideoDetails s = status(remote(5));
        // A new ad object after a call means the old one was shown and replaced; in ten calls this
        // happens on calls 1, 3, 5, 7 and 9.
        String asked = "";
        for (int i = 1; i <= 10; i++) {
            Object ad = getField(s, "interstitialAd");
            s.countDownloadAndShowAd();
            asked += ad != getField(s, "interstitialAd") ? i + " " : "";
        }
        assertEquals("1 3 5 7 9 ", asked);
    }

    /**
     * Shared by the error-layout tests and set by errorLayout.
     */
    Activity activity;
    ErrorLayout error;
    TextView title, message;
    View retry;

    void errorLayout() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        error = new ErrorLayout(activity);
        title = error.findViewById(txtTitleError);
        message = error.findViewById(txtMessageError);
        retry = error.findViewById(btnRetryError);
    }

    void shows(int gravity, int messageAndRetry) {
        assertEquals(gravity, ((FrameLayout.LayoutParams) error.findViewById(layoutErrorViewHolder).getLayoutParams()).gravity);
        // ORs the two visibilities; VISIBLE (0) means both are visible.
        assertEquals(messageAndRetry, message.getVisibility() | retry.getVisibility());
    }

    @Test
    public void errorLayoutStatesAndRetryOnceSet() {
        errorLayout();
        // Array so the lambda can add to it; the click before the listener is set counts nothing.
        int[] retries = {0};
        error.setErrorTop();
        shows(TOP | CENTER_HORIZONTAL, View.VISIBLE);
        error.setErrorOnlyTitle("Nothing");
        shows(CENTER, View.GONE);
        assertEquals("Nothing", title.getText().toString());
        error.setErrorNoContentTop("Empty");
        shows(TOP | CENTER_HORIZONTAL, View.GONE);
        error.setError();
        shows(CENTER, View.VISIBLE);
        retry.performClick();
        error.setOnRetryButtonClickListener(v -> retries[0]++);
        retry.performClick();
        assertEquals(1, retries[0]);
        error.hide();
        assertEquals(View.GONE, error.getVisibility());
    }

    void texts(String title, String message) {
        // Both the centred and top forms show the same title and message.
        for (Runnable show : new Runnable[]{error::setError, error::setErrorTop}) {
            show.run();
            assertEquals(title + message, this.title.getText() + "" + this.message.getText());
        }
    }

    @Test
    public void errorTextsFollowTheConnection() {
        errorLayout();
        texts("Something went wrong", "Please try after some time, or you can retry");
        // With no network the texts change, and the message gets two links: "mobile data" and
        // "Wi-Fi".
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        texts("No internet connection", "Make sure your mobile data or Wi-Fi is turned on");
        Spanned s = (Spanned) message.getText();
        String opened = "";
        for (ClickableSpan link : s.getSpans(0, 99, ClickableSpan.class)) {
            link.onClick(message);
            opened += s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)) + " " + shadowOf(activity).getNextStartedActivity().getAction() + " ";
        }
        // Each link opens its own settings action, in text order.
        assertEquals("mobile data android.settings.NETWORK_OPERATOR_SETTINGS Wi-Fi android.settings.WIFI_SETTINGS ", opened);
    }

    @Test
    public void dynamicHeightFollowsWidthAndRatio() {
        DynamicHeightNetworkImageView image = new DynamicHeightNetworkImageView(app);
        int width = makeMeasureSpec(300, EXACTLY);
        // A height spec of 0 is UNSPECIFIED, so the height comes from width and ratio: 300 / 1.5 =
        // 200 by default, and 300 / 3 = 100 after setAspectRatio(3).
        image.measure(width, 0);
        assertEquals(200, image.getMeasuredHeight());
        image.layout(0, 0, 300, 200);
        image.setAspectRatio(3);
        // Changing the ratio requests a new layout.
        assertTrue(image.isLayoutRequested());
        image.measure(width, 0);
        assertEquals(100, image.getMeasuredHeight());
    }

    AudioAttributes.Builder alarm() {
        return new AudioAttributes.Builder().setUsage(USAGE_ALARM);
    }

    int stream(AudioAttributes.Builder b) {
        return MediaControllerHelper.PlaybackInfoHelper.toStreamType(b.build());
    }

    @Test
    public void streamTypeChecksTheFlagBeforeUsage() {
        AudioAttributes.Builder alarm = alarm();
        assertEquals(4, stream(alarm)); // STREAM_ALARM
        // The audibility-enforced flag wins over the alarm usage, giving 7, the enforced-audible
        // stream.
        assertEquals(7, stream(alarm.setFlags(FLAG_AUDIBILITY_ENFORCED)));
        assertEquals(3, stream(new AudioAttributes.Builder().setUsage(USAGE_UNKNOWN))); // default STREAM_MUSIC
    }

    @Test
    public void callbackAdapterForwardsEachCallback() {
        StringBuilder calls = new StringBuilder();
        // A proxy stands in for the listener and records each call's method name and arguments in
        // order.
        MediaController.Callback c = (MediaController.Callback) MediaControllerHelper.createCallback(
                (MediaControllerHelper.ControllerCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{MediaControllerHelper.ControllerCallbackListener.class},
                        (p, m, args) -> calls.append(m.getName()).append(Arrays.toString(args)).append(' ')));
        c.onSessionDestroyed();
        // PlaybackInfo's non-public constructor is reached by reflection; the adapter passes on
        // five ints, with the alarm attributes turned into stream 4 as in the test above.
        c.onAudioInfoChanged(callConstructor(MediaController.PlaybackInfo.class, from(int.class, 2),
                from(int.class, 1), from(int.class, 9), from(int.class, 3), from(AudioAttributes.class, alarm().build()), from(String.class, null)));
        c.onExtrasChanged(new Bundle());
        c.onMetadataChanged(null);
        c.onPlaybackStateChanged(null);
        c.onQueueChanged(Collections.emptyList());
        c.onQueueTitleChanged("Queue");
        c.onSessionEvent("event", null);
        // Each callback reaches the listener method with a 2 suffix; a call with no arguments
        // records null.
        assertEquals("onSessionDestroyed2null onAudioInfoChanged2[2, 4, 1, 9, 3] onExtrasChanged2[Bundle[{}]] "
                + "onMetadataChanged2[null] onPlaybackStateChanged2[null] onQueueChanged2[[]] "
                + "onQueueTitleChanged2[Queue] onSessionEvent2[event, null] ", calls.toString());
    }
}
