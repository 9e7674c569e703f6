/*
 * Runs one paged, three-column grid of videos for the tab named in its arguments. startLoading
 * resets the shared list and makes a fresh ModelLoadingHelper, loadVideos posts a request for the
 * helper's page and parses the reply into the list, and the scroll listener asks for the next page
 * as the end comes near. DataRefresher events also change the list from outside: they remove
 * deleted videos, restart home lists on a language change and adopt the helper sent back with
 * pages loaded in the details screen. Tab 5 is filled in one step from the device's LikeStore and
 * does not page.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VDODet;
import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.otto.Subscribe;
import com.without.watermark.video.download.like.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import adapter.ItemClickCallbacks;

import model.VideoLoadResult;

import org.json.JSONArray;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.DataRefresher;
import utils.LikeStore;
import utils.LogUtil;

/**
 * A grid of videos for one tab ("from_tab"). The list is published through AppUtils.setVideos, so
 * the details screen opened from a tap pages the same list.
 */
public class VideoListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public View progressBar;
    public TextView emptyText;
    public VideoGridAdapter adapter;

    /**
     * One list object for the fragment's life: startLoading clears it instead of replacing it, so
     * the adapter and the reference passed to AppUtils.setVideos keep pointing at the same list.
     */
    public ArrayList<ModelVideos> videos = new ArrayList<>();
    /**
     * Null until the first startLoading; each restart swaps in a new helper, and replies compare
     * against it to spot stale ones.
     */
    public ModelLoadingHelper loadingHelper;
    public int fromTab;
    public boolean loadBeforeVisibility;
    public UserModel userModel;
    public String tagToSearch;
    /**
     * Set by startLoading; a recreated view reads it to decide whether to load again and whether
     * to show the empty text.
     */
    public boolean loaded = false;

    public VideoListFragment() {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events can arrive while no view exists; hence
        // the null checks in the handlers.
        DataRefresher.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataRefresher.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_video_list, container, false);

        Bundle args = getArguments();
        if (args != null) {
            fromTab = args.getInt("from_tab");
            loadBeforeVisibility = args.getBoolean("load_before_visibility_hind");
            userModel = (UserModel) args.getSerializable("user_model");
            tagToSearch = args.getString("extra_tag_to_search");
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewVideoList);
        progressBar = rootView.findViewById(R.id.progressBarVideoList);
        emptyText = (TextView) rootView.findViewById(R.id.txtNoVideoList);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoGridAdapter(getActivity(), videos);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        // A recreated view starts with no spinner and shows the empty text only if a load has
        // already run and left the list empty.
        emptyText.setVisibility(loaded && videos.isEmpty() ? View.VISIBLE : View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging before the first load, and none for tab 5, which loads whole.
                if (loadingHelper == null || fromTab == 5) return;
                loadingHelper.lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                loadingHelper.totalItemCount = layoutManager.getItemCount();
                if (loadingHelper.isLoading || loadingHelper.isLastPage) return;
                // Loads once the last visible cell is within visibleThreshold of the end: with 30
                // cells and a threshold of 5, reaching cell 25 gives 30 <= 30 and requests the
                // next page.
                if (loadingHelper.totalItemCount <= loadingHelper.lastVisibleItem + loadingHelper.visibleThreshold) {
                    // The page is bumped before the request; isLoading, set in loadVideos, blocks
                    // further bumps until onFinish.
                    loadingHelper.page++;
                    loadVideos();
                }
            }
        });

        adapter.setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                openDetails(position);
            }
        });

        // The own profile's lists (3: own videos, 5: liked) start over each time they show again.
        if ((!loaded || fromTab == 3 || fromTab == 5) && (loadBeforeVisibility || getUserVisibleHint())) {
            startLoading();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null before onCreateView, when the adapter and views don't exist yet,
        // and onCreateView then does the first load itself. Here only tab 5 reloads when shown
        // again, not tab 3.
        if (isVisibleToUser && (!loaded || fromTab == 5) && recyclerView != null) {
            startLoading();
        }
    }

    /**
     * Starts the list over from its first page.
     */
    public final void startLoading() {
        loaded = true;
        // Cleared in place and republished so the details screen and this grid keep sharing one
        // list; the notify right away removes stale cells while the request runs.
        videos.clear();
        adapter.notifyDataSetChanged();
        AppUtils.setVideos(fromTab, videos);

        // A new helper rather than a reset one, so replies to the old helper's request fail the
        // identity check in loadVideos and are dropped.
        loadingHelper = new ModelLoadingHelper();
        loadingHelper.page = 0;
        loadingHelper.visibleThreshold = 5;
        // Only home tabs filter by language; other tabs keep the helper's default.
        if (isHomeTab())
            loadingHelper.languageId = AppUtils.selectedLanguageId;
        loadingHelper.tag = tagToSearch;
        // Set only for a user's profile lists.
        if (userModel != null)
            loadingHelper.userId = userModel.id;

        if (fromTab == 5) {
            // The liked videos are kept on this device and come in one piece.
            loadingHelper.isLastPage = true;
            videos.addAll(new LikeStore(getActivity()).getLikedVideos());
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        loadVideos();
    }

    public final void loadVideos() {
        // Captured so the callbacks compare against the helper that was current when this request
        // was sent.
        final ModelLoadingHelper helper = loadingHelper;
        helper.isLoading = true;
        emptyText.setVisibility(View.GONE);
        // The spinner shows only for a first page; later pages load under the cells already shown.
        if (videos.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
        // The URL is built from the tab and the helper's page, language, tag and user.
        ApiClient.post(AppUtils.getVideosUrl(fromTab, helper), null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // A reply for a list that was started over since is dropped.
                if (helper != loadingHelper) return;
                try {
                    LogUtil.log("MyVideoList", response);
                    JSONArray jsonArray = new JSONArray(response.trim());
                    if (jsonArray.length() > 0) {
                        // Appends the parsed videos without notifying; onFinish redraws once.
                        CommentParser.parseVideos(jsonArray, videos, fromTab);
                    } else {
                        // An empty page ends paging.
                        helper.isLastPage = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that isn't a JSON array also ends paging, so scrolling does not
                    // request the same page again and again.
                    helper.isLastPage = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared even for a stale helper, but only the current helper's reply redraws the
                // grid and updates the spinner and empty text.
                helper.isLoading = false;
                if (helper != loadingHelper) return;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public final void openDetails(int position) {
        // Published again, since another list of the same tab may have replaced it meanwhile.
        AppUtils.setVideos(fromTab, videos);
        Intent intent = new Intent(getActivity(), VDODet.class);
        intent.putExtra("position", position);
        intent.putExtra("from_tab", fromTab);
        // The helper goes with the intent, so the details screen receives the page, language, tag
        // and user used so far.
        intent.putExtra("model_loading_helper", loadingHelper);
        startActivity(intent);
    }

    /**
     * Pages loaded in the details screen of this tab; the list itself is the shared one.
     */
    @Subscribe
    public void onVideosLoaded(VideoLoadResult result) {
        // Only results for this very list apply; another fragment of the same tab holds a
        // different list object and ignores them.
        if (result.fromTab != fromTab || result.videos != videos) return;
        // Adopting the helper makes scrolling here continue from the page the details screen
        // reached.
        loadingHelper = result.loadingHelper;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onVideoDeleted(DataRefresher.VideoDeletedEvent event) {
        if (event.video == null) return;
        // Walks backwards so a removal does not shift the next index to check, and every entry
        // with that id is removed.
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (videos.get(i).id == event.video.id)
                videos.remove(i);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The empty text is touched only after a load has run, so a list not loaded yet does
            // not claim to be empty.
            if (loaded && emptyText != null)
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onLanguageChanged(DataRefresher.LanguageChangedEvent event) {
        // Only the home lists are filtered by language. Lists not loaded yet pick it up when they
        // load.
        if (!loaded || !isHomeTab() || recyclerView == null) return;
        startLoading();
    }

    /**
     * The home pages: random (1, or 10 in special mode) and popular (2).
     */
    public boolean isHomeTab() {
        return fromTab == 1 || fromTab == 2 || fromTab == 10;
    }

    /**
     * Grid cells: the thumbnail with the like and comment counts.
     */
    public static class VideoGridAdapter extends ItemClickCallbacks.ClickableAdapter<VideoGridAdapter.Holder> {
        public Context context;
        public ArrayList<ModelVideos> videos;

        public VideoGridAdapter(Context context, ArrayList<ModelVideos> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ModelVideos video = videos.get(position);
            Glide.with(context).load(video.thumbUrl).placeholder(R.color.placeholder_color_1).centerCrop().into(holder.thumb);
            holder.likeCount.setText(AppUtils.formatCount(video.likeCount));
            holder.commentCount.setText(AppUtils.formatCount(video.commentCount));
            // Registers the cell's tap handler again on each bind, replacing the earlier one; the
            // position is read when the cell is tapped.
            reportClicks(holder);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public ImageView thumb;
            public TextView likeCount, commentCount;

            public Holder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.imgThumbVideoGrid);
                likeCount = (TextView) itemView.findViewById(R.id.txtLikeCountVideoGrid);
                commentCount = (TextView) itemView.findViewById(R.id.txtCommentCountVideoGrid);
            }
        }
    }
}
