/*
 * Robolectric tests of the main activity Sure, run against a backend started once for the class.
 * They check tab switching and label colors, the sign-in gate on the follow, profile and upload
 * tabs, double-back exit, the profile icon border, signing out through settings, the download-ad
 * counts and the interstitial fallback. signIn stores a user directly, while signInAs goes through
 * SignInActivity. click advances the main looper after each tap so that delayed work has run
 * before the assertions.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.without.watermark.video.download.like.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.CustomApp;
import app.profile.ExploreFragment;
import app.profile.FollowersFragment;
import app.profile.HomeFragment;
import app.profile.ProfileFragment;
import pojo.UserModel;
import signin.SignInActivity;
import support.TestEnv;
import utils.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SureTest {
    static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = TestEnv.startBackend();
    }

    static void signIn() {
        UserModel u = new UserModel();
        u.id = 1;
        u.name = "Asha";
        u.key = "key-asha";
        // The image URL points at a file under the backend's base, so the profile icon has a
        // picture to load.
        u.image = base + "files/user_1.png";
        CustomApp.getInstance().getSettings().setUser(u);
    }

    /** Signs in through the sign-in stand-in, as a tab's sign-in gate leads there. */
    static void signInAs(String name) {
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) in.findViewById(R.id.edtNameSignIn)).setText(name);
        in.findViewById(R.id.btnSignIn).performClick();
        TestEnv.await(in::isFinishing);
    }

    static void click(View v) {
        v.performClick();
        // Advancing the main looper 300 ms lets work posted or delayed within that time, such as
        // the tab change, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Object shown(Sure s) {
        // Returns the fragment currently shown in the main container.
        return s.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String next(Sure s) {
        Intent i = shadowOf(s).getNextStartedActivity();
        // Returns null when no activity was started, so a check can tell "nothing opened" apart
        // from a class name.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndTheCurrentTabDoesNothing() {
        signIn();
        Sure s = Robolectric.buildActivity(Sure.class).setup().get();
        assertTrue(shown(s) instanceof HomeFragment);
        click(s.exploreTab);
        assertTrue(shown(s) instanceof ExploreFragment);
        assertEquals(ContextCompat.getColor(s, R.color.selected_tab_color), s.searchLabel.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(s, R.color.icon_color), s.homeLabel.getCurrentTextColor());
        int entries = s.getSupportFragmentManager().getBackStackEntryCount();
        click(s.exploreTab);
        // Clicking the tab that is already current adds no back stack entry.
        assertEquals(entries, s.getSupportFragmentManager().getBackStackEntryCount());
        click(s.followTab);
        assertTrue(shown(s) instanceof FollowersFragment);
        click(s.profileTab);
        assertTrue(shown(s) instanceof ProfileFragment);
        click(s.homeTab);
        assertTrue(shown(s) instanceof HomeFragment);
    }

    @Test
    public void signInGateThenTheTabsOpen() {
        Sure s = Robolectric.buildActivity(Sure.class).setup().get();
        // This test does not sign in first, so each gated tab starts SignInActivity and Home stays
        // on screen.
        for (View tab : new View[]{s.followTab, s.profileTab, s.uploadTab}) {
            click(tab);
            assertEquals(SignInActivity.class.getName(), next(s));
            assertTrue(shown(s) instanceof HomeFragment);
        }
        signInAs("Kiran");
        assertEquals("Kiran", AppUtils.getCurrentUser().name);
        click(s.followTab);
        assertTrue(shown(s) instanceof FollowersFragment);
        click(s.uploadTab);
        assertEquals(UploadVideoActivity.class.getName(), next(s));
    }

    @Test
    public void backPressExitsOnlyWithinTwoSeconds() {
        Sure s = Robolectric.buildActivity(Sure.class).setup().get();
        s.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // Letting 2.1 s pass ends the two-second window, so the next press counts as a first press
        // again; only the press after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        s.onBackPressed();
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void profileIconShowsTheUserUntilSignOut() {
        signIn();
        ActivityController<Sure> c = Robolectric.buildActivity(Sure.class).setup();
        Sure s = c.get();
        int p = AppUtils.dpToPx(2, s);
        // While a user is signed in, the icon gets 2 dp of padding and a border. Clearing the user
        // and resuming sets both back to zero.
        TestEnv.await(() -> s.profileIcon.getPaddingLeft() == p);
        assertTrue(s.profileIcon.getBorderWidth() > 0);
        CustomApp.getInstance().getSettings().setUser(null);
        c.pause().resume();
        assertEquals(0, s.profileIcon.getPaddingLeft());
        assertEquals(0f, s.profileIcon.getBorderWidth(), 0f);
    }

    @Test
    public void signOutInSettingsLandsOnHomeSignedOut() {
        signIn();
        Sure s = Robolectric.buildActivity(Sure.class).setup().get();
        click(s.profileTab);
        ((ProfileFragment) shown(s)).settingOrBackImage.performClick();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.txtSignOutSetting).performClick();
        assertNull(AppUtils.getCurrentUser());
        assertTrue(set.isFinishing());
        Intent i = shadowOf(set).getNextStartedActivity();
        // Signing out starts Sure with FLAG_ACTIVITY_CLEAR_TOP set; the check masks the flags so
        // that other flags do not affect it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Sure home = Robolectric.buildActivity(Sure.class, i).setup().get();
        assertTrue(shown(home) instanceof HomeFragment);
        click(home.profileTab);
        assertEquals(SignInActivity.class.getName(), next(home));
        signInAs("Kiran");
        click(home.profileTab);
        assertEquals("Kiran", ((ProfileFragment) shown(home)).nameText.getText().toString());
    }

    @Test
    public void downloadAdIsDueOnTheListedCounts() {
        Sure s = Robolectric.buildActivity(Sure.class).setup().get();
        ArrayList<Integer> due = new ArrayList<>();
        for (int i = 1; i <= 70; i++) {
            // Records which of 70 calls return true. The gap is 4 up to 16, 6 from 16 to 46, then
            // 4, then 5, and there are none after 60.
            if (s.shouldShowDownloadAd()) {
                due.add(i);
            }
        }
        assertEquals(Arrays.asList(4, 8, 12, 16, 22, 28, 34, 40, 46, 50, 55, 60), due);
    }

    @Test
    public void interstitialFallsBackToAdMob() {
        // testFill makes AdMob requests fill; it is reset in finally so later tests start
        // unfilled.
        AdRequest.testFill = true;
        try {
            Sure s = Robolectric.buildActivity(Sure.class).setup().get();
            TestEnv.await(() -> s.adMobInterstitial.isLoaded());
            assertFalse(s.fbInterstitial.isAdLoaded());
            // With no Facebook ad loaded, the AdMob interstitial is shown, which is why it no
            // longer reports as loaded.
            assertTrue(s.showInterstitialIfReady());
            assertFalse(s.adMobInterstitial.isLoaded());
        } finally {
            AdRequest.testFill = false;
        }
    }
}
