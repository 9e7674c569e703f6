/*
 * Shows the logged-in user's followers in a horizontal strip and embeds a video list fragment
 * beneath it. loadFollowers empties the shared users list and stops if there is no current user.
 * Otherwise it GETs the followers URL for that user's id and parses the JSON array reply into
 * users, and the adapter is refreshed in onFinish. refresh repeats the same load. The adapter is
 * created in onCreateView, so loading must not run before the view exists.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.without.watermark.video.download.like.R;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import adapters.UserAdapter;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;

import java.util.ArrayList;

import org.json.JSONArray;

import pojo.UserModel;

public class FollowersFragment extends BaseFragment {

    public RecyclerView followersRecycler;
    public ArrayList<UserModel> users = new ArrayList<>();
    public UserAdapter adapter;

    public FollowersFragment() {
    }

    public void refresh() {
        loadFollowers();
    }

    public final void loadFollowers() {
        // Clearing and notifying before the login check means a logged-out user sees an empty
        // strip rather than stale followers.
        users.clear();
        adapter.notifyDataSetChanged();

        UserModel user = AppUtils.getCurrentUser();
        if (user == null)
            return;       //Not logged in user. User must be logged in to see their following people.

        String url = ApiClient.getFollowersUrl(user.id);
        ApiClient.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Parsing appends into users. If it fails midway, the entries added before the
                    // error stay shown. The clear drops what an earlier reply added.
                    users.clear();
                    CommentParser.parseUsers(new JSONArray(response.trim()), users);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request is only logged; onFinish still notifies, and the list stays
                // empty from the clear above.
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_follow, container, false);

        followersRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewFollowersHorizontal);
        // Horizontal orientation, not reversed.
        followersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        adapter = new UserAdapter(getActivity(), users);
        followersRecycler.setAdapter(adapter);

        loadFollowers();

        //Add video list

        Fragment fragment = new VideoListFragment();
        Bundle data = new Bundle();
        // Arguments are read by VideoListFragment; this one asks for from_tab 6 with the load flag
        // set.
        data.putBoolean("load_before_visibility_hind", true);
        data.putInt("from_tab", 6);
        fragment.setArguments(data);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment manager ties the embedded list to this fragment's lifecycle, and the
        // transaction is recorded on that child back stack.
        transaction.replace(R.id.containerFollow, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        return rootView;
    }

}
