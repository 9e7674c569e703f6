/*
 * Robolectric tests of the explore screen against the local test backend, which is started once
 * for the class. open() builds the main activity, switches to the explore tab, runs pending
 * main-looper work and then waits until the progress layout hides. The helpers type into the
 * search box and check the intent that opens the tagged video list. The tests cover tag chips and
 * category rows, searching and the clear button, a view that is made again before the reply
 * arrives, and the error and retry states.
 */
package app.profile;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.Sure;
import com.belrerix.core.VideoListByTagsAndCat;
import com.without.watermark.video.download.like.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import backend.BackendServer;
import support.TestEnv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    static String url;

    @BeforeClass
    public static void up() throws Exception {
        // The URL is kept so that a stopped backend can be restarted on the same port.
        url = TestEnv.startBackend();
    }

    Sure sure;
    ExploreFragment ex;

    void open() {
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        sure.exploreTab.performClick();
        // The tab click posts a fragment transaction, and running the looper commits it, so
        // exploreFragment exists afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        ex = sure.exploreFragment;
        // A hidden progress layout marks the end of loading, whether it succeeded or failed.
        TestEnv.await(() -> ex.progressLayout.getVisibility() == View.GONE);
    }

    Intent search(String text) {
        ex.searchEdit.setText(text);
        // Sends the keyboard's search action, then returns the activity it started, or null if
        // none was started.
        ex.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(sure).getNextStartedActivity();
    }

    void assertOpensList(Intent i, String tag, String term) {
        assertEquals(VideoListByTagsAndCat.class.getName(), i.getComponent().getClassName());
        // Searches and taps from this screen must open the list with from_tab 8, while the tag and
        // the search term are checked separately.
        assertEquals(8, i.getIntExtra("from_tab", 0));
        assertEquals(tag, i.getStringExtra("extra_tag"));
        assertEquals(term, i.getStringExtra("extra_tag_to_search"));
    }

    String text(int id) {
        return ((TextView) ex.errorLayout.findViewById(id)).getText().toString();
    }

    @Test
    public void tagsShowAsColouredChipsAndCategoriesAsList() {
        open();
        int[] colours = {R.color.tag_color_1, R.color.tag_color_2, R.color.tag_color_3};
        assertEquals(3, ex.tagsLayout.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView chip = (TextView) ex.tagsLayout.getChildAt(i);
            assertEquals(sure.getColor(colours[i]), ((GradientDrawable) chip.getBackground()).getColor().getDefaultColor());
        }
        RecyclerView cats = ex.recyclerView;
        // RecyclerView only creates view holders after measure and layout, so without these calls
        // findViewHolderForAdapterPosition would return null.
        cats.measure(1000, 1000);
        cats.layout(0, 0, 1000, 1000);
        assertEquals(4, cats.getAdapter().getItemCount());
        assertEquals("Festival", ((TextView) cats.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txtCategoryName)).getText());
        cats.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The category at position 2 is "Funny", and its name is used both as the tag and as the
        // search term.
        assertOpensList(shadowOf(sure).getNextStartedActivity(), "Funny", "Funny");
    }

    @Test
    public void viewMadeAgainBeforeTheReplyShowsEachOnce() {
        sure = Robolectric.buildActivity(Sure.class).setup().get();
        // Going explore, home, explore makes the explore view again while the first request may
        // still be pending; executePendingTransactions makes each switch happen at once.
        for (View tab : new View[]{sure.exploreTab, sure.homeTab, sure.exploreTab}) {
            tab.performClick();
            sure.getSupportFragmentManager().executePendingTransactions();
        }
        ex = sure.exploreFragment;
        TestEnv.settle();
        // Both loads reply, yet the screen must show 3 chips and 4 categories, not 6 and 8.
        assertEquals(3, ex.tagsLayout.getChildCount());
        assertEquals(4, ex.items.size());
    }

    @Test
    public void chipTapSearchesItsOwnPairedTerm() {
        open();
        // Each chip shows a hash-prefixed tag but searches its own lowercase term without the
        // hash.
        String[] tags = {"#Love", "#Sad", "#Diwali"}, terms = {"love", "sad", "diwali"};
        for (int i = 0; i < 3; i++) {
            TextView chip = (TextView) ex.tagsLayout.getChildAt(i);
            assertEquals(tags[i], chip.getText().toString());
            chip.performClick();
            assertOpensList(shadowOf(sure).getNextStartedActivity(), tags[i], terms[i]);
        }
    }

    @Test
    public void searchActionOpensTypedTextAndRejectsEmpty() {
        open();
        // Empty text starts no activity and only shows a toast.
        assertNull(search(""));
        assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());
        assertOpensList(search("rain"), "rain", "rain");
    }

    @Test
    public void clearButtonShowsOnlyWithTextAndClears() {
        open();
        assertEquals(View.GONE, ex.clearSearchButton.getVisibility());
        ex.searchEdit.setText("rain");
        assertEquals(View.VISIBLE, ex.clearSearchButton.getVisibility());
        ex.clearSearchButton.performClick();
        assertEquals("", ex.searchEdit.getText().toString());
        assertEquals(View.GONE, ex.clearSearchButton.getVisibility());
    }

    @Test
    public void serverErrorTellsOnlineFromOfflineAndRetryLoadsOnce() throws Exception {
        // Stopping the backend first makes the first load fail while the network still looks
        // connected, which gives the generic error title.
        BackendServer.stop();
        open();
        View retry = ex.errorLayout.findViewById(R.id.btnRetryError);
        assertEquals(View.VISIBLE, ex.errorLayout.getVisibility());
        assertEquals("Something went wrong", text(R.id.txtTitleError));

        // With no active network, the retry reports being offline instead.
        shadowOf(sure.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        retry.performClick();
        TestEnv.await(() -> ex.progressLayout.getVisibility() == View.GONE);
        assertEquals("No internet connection", text(R.id.txtTitleError));
        TextView message = ex.errorLayout.findViewById(R.id.txtMessageError);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The second clickable link in the message opens the Wi-Fi settings.
        links[1].onClick(message);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(sure).getNextStartedActivity().getAction());

        BackendServer.start(URI.create(url).getPort());
        // After two retries with the backend back up, there must still be 3 chips and 4 items, so
        // a repeated retry does not stack results.
        for (int i = 0; i < 2; i++) {
            retry.performClick();
            TestEnv.await(() -> ex.progressLayout.getVisibility() == View.GONE);
        }
        assertEquals(View.GONE, ex.errorLayout.getVisibility());
        assertEquals(3, ex.tagsLayout.getChildCount());
        assertEquals(4, ex.items.size());
    }
}
