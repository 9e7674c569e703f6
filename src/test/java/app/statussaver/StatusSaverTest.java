/*
 * Robolectric tests of the status saver. Each test writes small files into the WhatsApp statuses
 * folder on external storage, into StatusFiles' saved folder, or into both, then opens
 * WhatsAppStatusSaverActivity. open waits for both child grids and tells them apart by their from
 * value. Tapping a grid item starts StatusSaverDetailsActivity, which details builds from that
 * intent. Only one details controller is kept, and close destroys it both before a new one is
 * built and after each test. The tests cover the empty states, the WhatsApp launch and share
 * buttons, selecting and deleting, the pager, downloading, and how often the interstitial is set
 * up.
 */
package app.statussaver;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrerix.core.StatusSaverDetailsActivity;
import com.belrerix.core.WhatsAppStatusSaverActivity;
import com.without.watermark.video.download.like.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import support.TestEnv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    ActivityController<WhatsAppStatusSaverActivity> ac;
    WhatsAppStatusSaverActivity activity;
    StatusTabsFragment tabs;
    StatusGridFragment statuses, saved;
    /**
     * Holds the details activity controller that is currently open, or null; close uses it to tear
     * that activity down.
     */
    ActivityController<StatusSaverDetailsActivity> dc;

    @BeforeClass
    public static void backend() throws Exception {
        // Starts the backend for the class; its URL is not used here.
        TestEnv.startBackend();
    }

    /**
     * Creates the folder if needed, writes two bytes, and sets the modification time. The tests
     * expect grids to list the newest file first, so the time values set the order: with a.jpg at
     * 1000 and b.mp4 at 2000, position 0 is b.mp4.
     */
    static File put(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1, 2});
        f.setLastModified(time);
        return f;
    }

    static File statusDir() {
        // The folder the statuses grid reads from, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    void open() {
        ac = Robolectric.buildActivity(WhatsAppStatusSaverActivity.class, new Intent()).setup();
        activity = ac.get();
        tabs = (StatusTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerStatusSaver);
        // Waits until both child grid fragments exist; the grid whose from equals 1012 is taken as
        // the statuses tab, and the other as the saved tab.
        TestEnv.await(() -> tabs.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            StatusGridFragment g = (StatusGridFragment) f;
            if (g.from == 1012) statuses = g; else saved = g;
        }
    }

    static View item(StatusGridFragment g, int i) {
        // Measuring and laying out the list creates its view holders, so the requested position
        // has an itemView to return.
        g.recyclerView.measure(0, 0);
        g.recyclerView.layout(0, 0, 900, 900);
        return g.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    StatusSaverDetailsActivity details(Intent intent) {
        // Closing first makes sure only one details activity is alive at a time.
        close();
        dc = Robolectric.buildActivity(StatusSaverDetailsActivity.class, intent).setup();
        TestEnv.await(() -> true);
        return dc.get();
    }

    @After
    public void close() {
        // Pause, stop and destroy take the details activity through its normal teardown; dc is
        // cleared so a second call does nothing.
        if (dc != null) dc.pause().stop().destroy();
        dc = null;
    }

    static StatusDetailsFragment page(StatusSaverDetailsActivity d) {
        // Asks the pager's adapter for the fragment at the current page.
        return (StatusDetailsFragment) d.adapter.instantiateItem(d.pager, d.pager.getCurrentItem());
    }

    static void installWhatsApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers a launcher activity in the com.whatsapp package, so that code looking for
        // WhatsApp's launch intent now finds it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void statusesTabListsMediaElseHowToWithOpenButton() throws Exception {
        open();
        TestEnv.await(() -> statuses.howToLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, statuses.noStatusText.getVisibility());

        statuses.openWhatsAppButton.performClick();
        // Before WhatsApp is installed, the button only shows a toast and starts no activity.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        installWhatsApp();
        statuses.openWhatsAppButton.performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        put(statusDir(), "a.jpg", 1000);
        put(statusDir(), "b.mp4", 2000);
        // The .nomedia file is in the folder but is left out of the grid, so three files give two
        // statuses.
        put(statusDir(), ".nomedia", 3000);
        // Pausing and resuming makes the grid read the folder again.
        ac.pause().resume();
        TestEnv.await(() -> statuses.statuses.size() == 2);
        assertEquals(View.GONE, statuses.howToLayout.getVisibility());
        // Position 0 is b.mp4, the newer file, so only it shows the video marker.
        assertEquals(View.VISIBLE, item(statuses, 0).findViewById(R.id.imgStatusGridVideo).getVisibility());
        assertEquals(View.GONE, item(statuses, 1).findViewById(R.id.imgStatusGridVideo).getVisibility());
    }

    @Test
    public void savedTabListsSavedElseNoSavedText() throws Exception {
        open();
        tabs.bottomBar.findViewById(R.id.tab_status_saved).performClick();
        assertEquals(1, tabs.pager.getCurrentItem());
        TestEnv.await(() -> saved.noStatusText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, saved.howToLayout.getVisibility());

        put(StatusFiles.getSavedFolder(), "s.jpg", 1000);
        ac.pause().resume();
        TestEnv.await(() -> saved.statuses.size() == 1);
        assertEquals(View.GONE, saved.noStatusText.getVisibility());
    }

    @Test
    public void selectToggleShowsDeleteAndConfirmedDeleteRemovesFiles() throws Exception {
        File a = put(statusDir(), "a.jpg", 1000);
        File b = put(statusDir(), "b.jpg", 2000);
        open();
        TestEnv.await(() -> statuses.statuses.size() == 2);
        assertEquals(View.GONE, statuses.deleteFab.getVisibility());

        View toggle = item(statuses, 0).findViewById(R.id.imgStatusGridSelect);
        // The select toggle flips the item's selected flag, and the delete button appears and
        // hides to match.
        toggle.performClick();
        assertTrue(statuses.statuses.get(0).selected);
        TestEnv.await(() -> statuses.deleteFab.getVisibility() == View.VISIBLE);
        toggle.performClick();
        assertFalse(statuses.statuses.get(0).selected);
        TestEnv.await(() -> statuses.deleteFab.getVisibility() != View.VISIBLE);

        // A long click selects position 0, which is b.jpg because it is newer.
        item(statuses, 0).performLongClick();
        statuses.deleteFab.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(b.exists());
        statuses.deleteFab.performClick();
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask jobs are collected instead of run, so the reload below can happen while the
        // deletion is still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> !tasks.isEmpty());
        ac.pause().resume(); // the reload clears the selection while the deletion runs
        // The deletion runs only after the reload; one status is left, only b.jpg is removed, and
        // the selection ends up empty.
        tasks.forEach(Runnable::run);
        TestEnv.await(() -> statuses.statuses.size() == 1);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertTrue(statuses.selectedStatuses.isEmpty());
    }

    @Test
    public void tapOpensPagerAtItemImageShowsVideoPlays() throws Exception {
        put(statusDir(), "v.mp4", 1000);
        put(statusDir(), "i.jpg", 2000);
        open();
        TestEnv.await(() -> statuses.statuses.size() == 2);

        // Position 1 is v.mp4, the older file, so the pager opens at index 1.
        item(statuses, 1).performClick();
        StatusSaverDetailsActivity d = details(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, d.pager.getCurrentItem());
        TestEnv.await(() -> d.adContainer.getChildCount() == 1 && d.pager.getHeight() > 0); // banner fell back
        StatusDetailsFragment video = page(d);
        assertEquals(View.VISIBLE, video.videoPlayer.getVisibility());
        // The video page starts the player in the preparing state, with the media manager's source
        // set to v.mp4's path.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, video.videoPlayer.currentState);
        assertEquals(new File(statusDir(), "v.mp4").getAbsolutePath(), JZMediaManager.getCurrentDataSource());

        d.pager.setCurrentItem(0);
        TestEnv.await(() -> true);
        StatusDetailsFragment image = page(d);
        assertEquals(View.VISIBLE, image.imageView.getVisibility());
        // An image page shows the image view and hides the player.
        assertEquals(View.GONE, image.videoPlayer.getVisibility());
    }

    @Test
    public void downloadSavesOnceAndSavedPagesHideIt() throws Exception {
        put(statusDir(), "new.mp4", 1000);
        put(statusDir(), "old.jpg", 2000);
        // A copy of old.jpg already in the saved folder makes its details page read "Downloaded".
        put(StatusFiles.getSavedFolder(), "old.jpg", 2000);
        open();
        TestEnv.await(() -> statuses.statuses.size() == 2);

        item(statuses, 0).performClick();
        StatusDetailsFragment old = page(details(shadowOf(activity).getNextStartedActivity()));
        assertEquals("Downloaded", old.downloadLabel.getText().toString());
        // Trying to download it again only shows a toast.
        old.downloadButton.performClick();
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());

        item(statuses, 1).performClick();
        StatusDetailsFragment fresh = page(details(shadowOf(activity).getNextStartedActivity()));
        assertEquals("Download", fresh.downloadLabel.getText().toString());
        fresh.downloadButton.performClick();
        TestEnv.await(() -> "Downloaded".contentEquals(fresh.downloadLabel.getText()));
        // Downloading copies new.mp4 into the saved folder and changes the label.
        assertTrue(new File(StatusFiles.getSavedFolder(), "new.mp4").exists());

        close();
        // After the details page is closed, a reload makes the saved grid list both files.
        ac.pause().resume();
        TestEnv.await(() -> saved.statuses.size() == 2);
        item(saved, 0).performClick();
        StatusDetailsFragment savedPage = page(details(shadowOf(activity).getNextStartedActivity()));
        // Pages opened from the saved tab hide the download button.
        assertEquals(View.GONE, savedPage.downloadButton.getVisibility());
    }

    @Test
    public void shareAndWhatsAppShare() throws Exception {
        put(statusDir(), "v.mp4", 1000);
        open();
        TestEnv.await(() -> statuses.statuses.size() == 1);
        item(statuses, 0).performClick();
        StatusSaverDetailsActivity d = details(shadowOf(activity).getNextStartedActivity());
        StatusDetailsFragment p = page(d);

        p.shareButton.performClick();
        Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        p.shareWhatsAppButton.performClick();
        // Without WhatsApp the share button only shows a toast; once it is installed, the send
        // intent is aimed at the com.whatsapp package.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        p.shareWhatsAppButton.performClick();
        Intent wa = shadowOf(d).getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(Intent.ACTION_SEND, wa.getAction());
    }

    @Test
    public void interstitialAskedOn2nd5th8thOpening() throws Exception {
        put(statusDir(), "a.jpg", 1000);
        open();
        TestEnv.await(() -> statuses.statuses.size() == 1);
        StringBuilder asked = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            Object ad = tabs.facebookAd;
            item(statuses, 0).performClick();
            // An opening is counted when tabs.facebookAd points to a different object after the
            // tap. The expected "258" means openings 2, 5 and 8 set up a new ad, which is every
            // third opening starting from the second.
            asked.append(tabs.facebookAd != ad ? i : "");
        }
        assertEquals("258", asked.toString());
    }
}
