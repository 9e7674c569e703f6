/*
 * Robolectric tests that each launch one of the app's entry activities and check the screen it
 * opens on. The downloader's MainActivity opens on its status tab, with StatusTabsFragment in the
 * container. Sure opens on home, with HomeFragment in the container. The backend is started once
 * before the class, so the Application can point at it when it starts.
 */
package launch;

import android.Manifest;
import android.view.View;

import com.belrerix.core.Sure;
import com.belrerix.likeevideodownloader.MainActivity;
import com.belrerix.likeevideodownloader.MyApplication;
import com.without.watermark.video.download.like.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.CustomApp;
import app.profile.HomeFragment;
import app.statussaver.StatusTabsFragment;
import support.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.startBackend();
    }

    @Test
    public void downloaderStartsOnItsStatusTab() {
        // The write-storage permission is granted before setup(), so it is already held when the
        // activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        // MyApplication and CustomApp must hand out the same singleton, so code that reaches the
        // app through either class sees one state.
        assertSame(MyApplication.getInstance(), CustomApp.getInstance());
        assertEquals(View.VISIBLE, activity.tabLikee.getVisibility());
        assertEquals(View.VISIBLE, activity.tabStatus.getVisibility());
        // Both tabs are visible, but only the status tab is current, and its fragment fills the
        // container.
        assertEquals(MainActivity.tabStatusKey, activity.currentTitle);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatusTabsFragment);
    }

    @Test
    public void statusAppStartsOnHome() {
        Sure activity = Robolectric.buildActivity(Sure.class).setup().get();

        // Sure needs no permission grant here; it starts on the home tag, with the upload tab
        // shown.
        assertEquals(Sure.homeTag, activity.currentTag);
        assertEquals(View.VISIBLE, activity.uploadTab.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
