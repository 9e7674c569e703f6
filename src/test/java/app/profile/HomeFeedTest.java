/*
 * Robolectric tests of the home feed, the follow tab and the tag lists against the local test
 * backend. home() builds a fresh main activity and waits until the chosen tab's VideoListFragment
 * has a first page and has stopped loading. tagList() opens the tag list screen with the same
 * extras the explore screen sends. The tests cover switching tabs, picking a language, opening a
 * video, deletion events reaching every list, followed users and paging that stops at an empty
 * page. Lists are found by their fromTab code: 1 random, 2 popular and 6 follow.
 */
package app.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.Sure;
import com.belrerix.core.VDODet;
import com.belrerix.core.VideoListByTagsAndCat;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;
import support.TestEnv;
import utils.ApiClient;
import utils.AppUtils;
import utils.DataRefresher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void up() throws Exception {
        TestEnv.startBackend();
    }

    Sure sure;

    VideoListFragment list(Fragment parent, int tab) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (f instanceof VideoListFragment && ((VideoListFragment) f).fromTab == tab) return (VideoListFragment) f;
        return null;
    }

    VideoListFragment home(int tab) {
        // Each call replaces the sure field with a new activity.
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        VideoListFragment l = list(sure.homeFragment, tab);
        // Both conditions are needed: videos can arrive while the loading flag is still set.
        TestEnv.await(() -> l.videos.size() > 0 && !l.loadingHelper.isLoading);
        return l;
    }

    static RecyclerView laid(RecyclerView rv) {
        // Measure and layout create the view holders that the tests then click.
        rv.measure(1000, 1000);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    static List<Integer> ids(VideoListFragment l) {
        List<Integer> ids = new ArrayList<>();
        // Keeps the list order, so tests can compare against the exact order.
        for (ModelVideos v : l.videos) ids.add(v.id);
        return ids;
    }

    VideoListFragment tagList(String term) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoListByTagsAndCat.class)
                .putExtra("extra_tag", "#" + term).putExtra("extra_tag_to_search", term);
        VideoListByTagsAndCat a = Robolectric.buildActivity(VideoListByTagsAndCat.class, i).setup().get();
        // The toolbar shows the tag with its hash, while the search uses the bare term.
        assertEquals("#" + term, ((android.widget.TextView) a.findViewById(R.id.toolbarTitle)).getText().toString());
        VideoListFragment l = (VideoListFragment) a.getSupportFragmentManager().findFragmentById(R.id.containerVideoListByTag);
        TestEnv.await(() -> l.videos.size() > 0 && !l.loadingHelper.isLoading);
        return l;
    }

    @Test
    public void homeOpensOnRandomAndPopularTabSwitchesPageAndColours() {
        VideoListFragment random = home(1);
        HomeFragment h = sure.homeFragment;
        // The pager opens on page 0, the random tab.
        assertEquals(0, h.tabPager.getCurrentItem());
        assertTrue(random.videos.size() >= 5);
        assertEquals(random.videos.size(), random.getRecyclerView().getAdapter().getItemCount());
        h.popularTab.performClick();
        assertEquals(1, h.tabPager.getCurrentItem());
        // The selected tab text takes the selected colour, and the other tab the de-selected
        // colour.
        int on = sure.getColor(R.color.tab_home_selected), off = sure.getColor(R.color.tab_home_de_selected);
        assertEquals(on, h.popularTab.getCurrentTextColor());
        assertEquals(off, h.randomTab.getCurrentTextColor());
        VideoListFragment popular = list(h, 2);
        TestEnv.await(() -> popular.videos.size() > 0);
        // The backend's popular list starts with video 3.
        assertEquals(3, popular.videos.get(0).id);
    }

    Dialog languages() {
        sure.findViewById(R.id.imgChangeLanguage).performClick();
        return ShadowDialog.getLatestDialog();
    }

    void pick(Dialog d, int row) {
        laid(d.findViewById(R.id.recyclerViewLanguage)).findViewHolderForAdapterPosition(row).itemView.performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void languagePickReloadsOnlyForAnotherLanguageAndFetchesMissingOnes() {
        VideoListFragment random = home(1);
        // The language dialog is built from the stored languages, so the test waits for them.
        TestEnv.await(() -> !CustomApp.getInstance().getSettings().getLanguagesJson().isEmpty());
        ModelLoadingHelper first = random.loadingHelper;
        Dialog d = languages();
        // Four rows: "All" followed by the server's languages.
        assertEquals(4, ((RecyclerView) d.findViewById(R.id.recyclerViewLanguage)).getAdapter().getItemCount());
        // Picking the current language keeps the same loadingHelper object, which shows that no
        // reload started.
        pick(d, 0); // "All", the current one
        assertSame(first, random.loadingHelper);
        pick(languages(), 2); // Hindi
        assertEquals(2, AppUtils.selectedLanguageId);
        // A new loadingHelper object marks the reload for the newly picked language.
        TestEnv.await(() -> random.loadingHelper != first && !random.loadingHelper.isLoading);
        // The ids are sorted because only the set of Hindi videos, 3 and 5, is checked, not their
        // order.
        assertEquals(Arrays.asList(3, 5), ids(random).stream().sorted().collect(java.util.stream.Collectors.toList()));

        // Removing the stored languages makes the next open find none.
        sure.getSharedPreferences("app_settings", 0).edit().remove("languages").commit();
        Dialog old = ShadowDialog.getLatestDialog();
        // Getting the same dialog back means no new dialog was shown; a toast appears instead
        // while the languages are fetched.
        assertSame(old, languages());
        assertEquals("Wait while fetching language", ShadowToast.getTextOfLatestToast());
        TestEnv.await(() -> !CustomApp.getInstance().getSettings().getLanguagesJson().isEmpty());
    }

    @Test
    public void tapOnVideoOpensDetailsAtThatVideo() {
        VideoListFragment random = home(1);
        // The tap on position 3 must hand position 3, tab 1 and the loading helper on to the
        // details screen.
        laid(random.getRecyclerView()).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent i = shadowOf(sure).getNextStartedActivity();
        assertEquals(VDODet.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("position", -1));
        assertEquals(1, i.getIntExtra("from_tab", -1));
        assertNotNull(i.getSerializableExtra("model_loading_helper"));
        // AppUtils holds the very list object of tab 1, so the details screen shares it instead of
        // a copy.
        assertSame(random.videos, AppUtils.getVideos(1));
    }

    @Test
    public void deletedVideoLeavesEveryList() {
        // The tag list is created first so that it and the popular list are both alive when the
        // deletion is posted.
        VideoListFragment diwali = tagList("diwali");
        home(1);
        sure.homeFragment.popularTab.performClick();
        VideoListFragment popular = list(sure.homeFragment, 2);
        TestEnv.await(() -> popular.videos.size() > 0);
        int n = popular.videos.size();
        // Posted on the main thread, so delivery is synchronous and the checks below need no
        // waiting.
        DataRefresher.notifyVideoDeleted(popular.videos.get(0));
        assertFalse(ids(popular).contains(3));
        assertEquals(n - 1, popular.getRecyclerView().getAdapter().getItemCount());
        // Every video in the diwali list was the deleted one, so it ends up empty and shows its
        // empty text.
        assertTrue(diwali.videos.isEmpty());
        assertEquals(View.VISIBLE, diwali.emptyText.getVisibility());
    }

    @Test
    public void followTabShowsFollowedUsersAndTheirVideos() {
        UserModel u = new UserModel();
        u.id = 1;
        u.name = "Asha";
        // A stored user with a key lets the follow tab load the followed users.
        u.key = "key-asha";
        CustomApp.getInstance().getSettings().setUser(u);
        home(1);
        sure.followTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FollowersFragment f = sure.followFragment;
        // Waits for both the users and the follow tab's video list (tab 6) to finish.
        TestEnv.await(() -> f.users.size() > 0 && list(f, 6).videos.size() > 0 && !list(f, 6).loadingHelper.isLoading);
        assertEquals("Ravi", f.users.get(0).name);
        assertEquals(1, f.followersRecycler.getAdapter().getItemCount());
        laid(f.followersRecycler).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(sure).getNextStartedActivity();
        assertEquals(AllUserProfileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Ravi", ((UserModel) i.getSerializableExtra("user_model")).name);
        // The followed users' videos arrive in the order 3 then 2.
        assertEquals(Arrays.asList(3, 2), ids(list(f, 6)));
    }

    @Test
    public void listByTagShowsMatchingVideos() {
        // Tag "love" matches videos 5 and 1, in that order.
        assertEquals(Arrays.asList(5, 1), ids(tagList("love")));
    }

    @Test
    public void pagingAppendsPagesUntilAnEmptyOne() {
        // A one-element array so the anonymous handlers can change the count.
        int[] done = {0};
        // Uploads 12 one-byte videos titled "paged", so that a tag search for "paged" finds them.
        for (int i = 0; i < 12; i++) {
            RequestParams p = new RequestParams();
            p.put("id", 1);
            p.put("key", "key-asha");
            p.put("title", "paged");
            p.put("uploaded_file", new ByteArrayInputStream(new byte[]{1}), "v.mp4");
            ApiClient.post(ApiClient.getUploadUrl(), p, new TextHttpResponseHandler() {
                public void onSuccess(int s, Header[] h, String r) {
                    done[0]++;
                }

                public void onFailure(int s, Header[] h, String r, Throwable t) {
                }
            });
        }
        TestEnv.await(() -> done[0] == 12);
        VideoListFragment l = tagList("paged");
        RecyclerView rv = l.getRecyclerView();
        // Layout runs inside the wait so the 400-pixel-high list lays out the items as they
        // arrive, and not all of them fit on screen.
        TestEnv.await(() -> {
            rv.measure(1000, 400);
            rv.layout(0, 0, 1000, 400);
            return l.videos.size() == 12 && !l.loadingHelper.isLoading;
        });
        // All 12 videos come in the first page.
        assertEquals(1, l.loadingHelper.page);
        // Scrolling to the bottom asks for page 2; it is empty, which marks the last page.
        rv.scrollBy(0, 2000);
        TestEnv.await(() -> l.loadingHelper.isLastPage && !l.loadingHelper.isLoading);
        assertEquals(2, l.loadingHelper.page);
        // Once the last page is reached, scrolling to the bottom again requests nothing more, so
        // page and count stay at 2 and 12.
        rv.scrollBy(0, -2000);
        rv.scrollBy(0, 2000);
        assertEquals(2, l.loadingHelper.page);
        assertEquals(12, l.videos.size());
    }
}
