/*
 * Robolectric tests of the profile screen, run against a backend that TestEnv starts once for the
 * class. Before each test the stored user is set to id 1 "Asha", and after each test
 * TestEnv.settle runs. A profile is opened in one of two ways: profileOf starts
 * AllUserProfileActivity with a user in its extras, and ownFromTab clicks the profile tab of Sure.
 * Both hand the fragment to loaded, which waits for it to finish loading. The tests then check
 * names, counts, tabs, follow toggling, follower lists, navigation, sharing and editing the name.
 */
package app.profile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.belrerix.core.Sure;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Scanner;

import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.UserModel;
import support.TestEnv;
import utils.ApiClient;
import utils.LikeStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Holds the value returned by TestEnv.startBackend for the whole class; the name test appends
     * "api/followers?user=2" to it, so it is used as a prefix for requests to the backend.
     */
    static String url;

    @BeforeClass
    public static void up() throws Exception {
        url = TestEnv.startBackend();
    }

    /**
     * Every user built here gets the key "key-asha", which is the same key the upload test sends,
     * so requests made for user 1 carry a matching key.
     */
    static UserModel user(int id, String name) {
        UserModel u = new UserModel();
        u.id = id;
        u.name = name;
        u.key = "key-asha";
        return u;
    }

    @Before
    public void signIn() {
        // Runs before each test, so every test starts signed in as user 1.
        CustomApp.getInstance().getSettings().setUser(user(1, "Asha"));
    }

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * Set by profileOf and ownFromTab, and replaced on each call; tests later read the activities
     * these two started through shadowOf(host) or shadowOf(sure).
     */
    AllUserProfileActivity host;
    Sure sure;

    static ProfileFragment loaded(ProfileFragment p) {
        // A profile counts as loaded when the follow button is enabled and the video count no
        // longer shows "-". A follow click disables the button, so the same wait is reused after
        // each toggle.
        TestEnv.await(() -> p.followButton.isEnabled() && !"-".equals(text(p.videoCountText)));
        return p;
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static void counts(ProfileFragment p, String following, String followers, String videos) {
        assertEquals(following, text(p.followingCountText));
        assertEquals(followers, text(p.followersCountText));
        assertEquals(videos, text(p.videoCountText));
    }

    ProfileFragment profileOf(int id, String name) {
        // The "user_model" extra carries the user whose profile is shown.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllUserProfileActivity.class).putExtra("user_model", user(id, name));
        host = Robolectric.buildActivity(AllUserProfileActivity.class, i).setup().get();
        return loaded((ProfileFragment) host.getSupportFragmentManager().findFragmentById(R.id.containerAllUserProfile));
    }

    ProfileFragment ownFromTab() {
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        sure.profileTab.performClick();
        // Idling the main looper lets the tab's fragment transaction finish before
        // sure.profileFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loaded(sure.profileFragment);
    }

    static RecyclerView laid(RecyclerView rv) {
        // A RecyclerView that is not attached to a window has no size; forcing a measure and
        // layout pass creates the view holders that findViewHolderForAdapterPosition returns.
        rv.measure(1000, 1000);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    @Test
    public void ownProfileShowsUserCountsTwoTabsAndEditProfile() {
        ProfileFragment p = ownFromTab();
        assertEquals("Asha", text(p.nameText));
        assertNotNull(p.userImage.getDrawable());
        // Arguments are in the order following, followers, videos.
        counts(p, "1", "1", "2");
        assertEquals(2, p.tabLayout.getTabCount());
        assertEquals(View.VISIBLE, p.tabLayout.getVisibility());
        assertEquals(3, p.fragments.get(0).fromTab);
        assertEquals(5, p.fragments.get(1).fromTab);
        assertEquals("Edit Profile", text(p.followButton));

        VideoListFragment mine = p.fragments.get(0), liked = p.fragments.get(1);
        // Waiting for the first two videos means that a later count of 3 can only come from a
        // reload after the upload.
        TestEnv.await(() -> mine.videos.size() == 2);
        boolean[] done = {false};
        RequestParams up = new RequestParams();
        up.put("id", 1);
        up.put("key", "key-asha");
        // Uploads a one-byte stream named v.mp4 as the user's third video.
        up.put("uploaded_file", new ByteArrayInputStream(new byte[]{1}), "v.mp4");
        ApiClient.post(ApiClient.getUploadUrl(), up, new TextHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, String r) {
                // Only a successful response sets the flag that the wait below checks.
                done[0] = true;
            }

            public void onFailure(int s, Header[] h, String r, Throwable t) {
            }
        });
        TestEnv.await(() -> done[0]);
        new LikeStore(sure).addLike(mine.videos.get(1));
        // Switching to home and back to the profile tab makes the video lists reload, which picks
        // up both the upload and the like.
        sure.homeTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sure.profileTab.performClick();
        TestEnv.await(() -> mine.videos.size() == 3 && !mine.loadingHelper.isLoading);
        // Page 1 is the liked list, which should now hold the one video liked above.
        p.viewPager.setCurrentItem(1);
        TestEnv.await(() -> liked.videos.size() == 1);
        new LikeStore(sure).removeLike(liked.videos.get(0).id);
        // Moving to page 0 and back to page 1 makes the liked list refresh after the like is
        // removed, so it ends up empty.
        p.viewPager.setCurrentItem(0);
        p.viewPager.setCurrentItem(1);
        TestEnv.await(() -> liked.videos.isEmpty());
    }

    @Test
    public void otherProfileFollowToggleRefreshesParsedStatusAndShortCounts() {
        ProfileFragment p = profileOf(2, "Ravi");
        assertEquals("Ravi", text(p.nameText));
        // "Unfollow" shows that Asha already follows Ravi when the profile opens.
        assertEquals("Unfollow", text(p.followButton));
        counts(p, "1", "2", "2");
        // When the profile belongs to another user, the tab layout is hidden.
        assertEquals(View.GONE, p.tabLayout.getVisibility());
        p.followButton.performClick();
        // The label changes and the button is disabled at once, before the server replies.
        assertEquals("Loading", text(p.followButton));
        assertFalse(p.followButton.isEnabled());
        loaded(p);
        assertEquals("Follow", text(p.followButton));
        // Unfollowing lowers the followers count from 2 to 1; the other counts stay the same.
        counts(p, "1", "1", "2");
        p.followButton.performClick();
        loaded(p);
        assertEquals("Unfollow", text(p.followButton));
        assertEquals("2", text(p.followersCountText));

        VideoListFragment videos = p.fragments.get(0);
        TestEnv.await(() -> videos.videos.size() == 2);
        RecyclerView rv = laid(videos.getRecyclerView());
        // The first video's like count is shown in short form as "1.5K", while the second count,
        // "30", is shown as it is.
        assertEquals("1.5K", text(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLikeCountVideoGrid)));
        assertEquals("30", text(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtLikeCountVideoGrid)));
    }

    @Test
    public void followerListsListUsersSayWhenEmptyAndOpenProfiles() {
        ProfileFragment p = profileOf(2, "Ravi");
        p.followersLayout.performClick();
        // The followers list opens in p.dialog, and a hidden progress bar marks that it has
        // loaded.
        TestEnv.await(() -> p.progressBar.getVisibility() == View.GONE);
        RecyclerView rv = laid(p.userRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, p.noResultText.getVisibility());
        // Tapping the second row closes the dialog and opens AllUserProfileActivity for user id 3.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(p.dialog.isShowing());
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(AllUserProfileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, ((UserModel) i.getSerializableExtra("user_model")).id);

        ProfileFragment meena = profileOf(3, "Meena");
        meena.followersLayout.performClick();
        TestEnv.await(() -> meena.progressBar.getVisibility() == View.GONE);
        // Meena has no followers, so the empty-result text is shown.
        assertEquals(View.VISIBLE, meena.noResultText.getVisibility());
    }

    @Test
    public void ownProfileOpenedFromAListIsOwnWithBackArrowTabIconLeadsToSettings() {
        ProfileFragment self = profileOf(1, "Asha");
        // Opening user 1 from a list still makes it the user's own profile, with Edit Profile and
        // both tabs.
        assertTrue(self.ownProfile);
        assertEquals("Edit Profile", text(self.followButton));
        assertEquals(2, self.tabLayout.getTabCount());
        // Inside AllUserProfileActivity this image works as a back button and finishes the host.
        self.settingOrBackImage.performClick();
        assertTrue(host.isFinishing());

        // On the tab version the same image opens SettingActivity; building that activity from the
        // intent checks that it starts.
        ownFromTab().settingOrBackImage.performClick();
        Intent i = shadowOf(sure).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(SettingActivity.class, i).setup();
    }

    @Test
    public void rateAndShareSendTheirIntents() {
        ProfileFragment p = ownFromTab();
        p.getView().findViewById(R.id.imgRateAppProfile).performClick();
        assertEquals("market://details?id=" + sure.getPackageName(), shadowOf(sure).getNextStartedActivity().getDataString());
        p.getView().findViewById(R.id.imgShareAppProfile).performClick();
        Intent chooser = shadowOf(sure).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void editedNameShowsOnOwnProfileAndIsSaved() throws Exception {
        ProfileFragment p = ownFromTab();
        // On the user's own profile the follow button reads Edit Profile and starts
        // EditUserActivity.
        p.followButton.performClick();
        Intent i = shadowOf(sure).getNextStartedActivity();
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, i).setup().get();
        assertEquals("Asha", text(edit.nameEdit));
        edit.nameEdit.setText("Asha K");
        edit.saveButton.performClick();
        TestEnv.await(edit::isFinishing);
        assertEquals("Asha K", text(p.nameText));
        // The "\\A" delimiter makes Scanner return the whole response as one token. User 2's
        // followers list showing "Asha K" confirms that the name was also saved on the server.
        String followers = new Scanner(new URL(url + "api/followers?user=2").openStream()).useDelimiter("\\A").next();
        assertTrue(followers.contains("Asha K"));
    }
}
