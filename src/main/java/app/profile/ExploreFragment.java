/*
 * Shows an explore screen built from one POST reply: a list of categories in a RecyclerView and a
 * wrap-around row of colored tag chips. onCreateView wires the views and listeners and then calls
 * loadExploreData. The reply handler clears the old content, fills items through CommentParser and
 * builds the chips in populateTags. Tapping a chip, or submitting text from the search box, opens
 * VideoListByTagsAndCat with from_tab 8. The items list is shared with the adapter, and
 * searchTerms is shared between chip building and chip clicks.
 */
package app.profile;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.VideoListByTagsAndCat;
import com.loopj.android.http.RequestParams;
import com.nex3z.flowlayout.FlowLayout;
import com.without.watermark.video.download.like.R;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import models.TagModel;

import adapters.TagAdapter;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrerix.likeevideodownloader.Utils.ErrorLayout;

public class ExploreFragment extends BaseFragment {

    public FlowLayout tagsLayout;
    public View progressLayout;
    public RecyclerView recyclerView;
    public TagAdapter adapter;
    public ArrayList<TagModel> items = new ArrayList<>();
    /**
     * Shown with a retry action when the request or parsing fails; hidden again at the start of
     * each load.
     */
    public ErrorLayout errorLayout;

    public EditText searchEdit;
    public View clearSearchButton;

    /**
     * Maps a chip's visible label to the term sent when it is tapped. Entries are added or
     * overwritten but never removed, so if two chips share a label, both search the term stored
     * last.
     */
    public HashMap<String, String> searchTerms = new HashMap<>();

    public ExploreFragment() {
    }

    /**
     * Both parsers append, to the chip layout and to items, so the reply clears them first.
     */
    public final void loadExploreData() {
        // Hides an error left by an earlier attempt, so a retry that succeeds does not leave it
        // showing.
        errorLayout.hide();

        progressLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The params are empty, so the POST carries no fields. The async-http client calls
        // onFinish after either onSuccess or onFailure, which is why the list refresh and hiding
        // the spinner live there.
        ApiClient.client.post(ApiClient.getBaseUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                errorLayout.setError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on both paths, so whatever the parser appended before a failure is still
                // shown next to the error.
                adapter.notifyDataSetChanged();
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtil.log("MyExplore", responseString);
                    // A view made again before an earlier reply came gets both replies.
                    items.clear();
                    tagsLayout.removeAllViews();
                    //Load all categories.
                    CommentParser.parseCategories(new JSONObject(responseString.trim()).getJSONArray("category"), items);
                    //Load all tags
                    populateTags(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "category" key, malformed JSON or a failure inside populateTags
                    // all end here; categories and chips added before the throw stay on screen.
                    errorLayout.setError();
                }
            }
        });
    }

    /**
     * Reads "popular_tags" and "popular_tags_search" as parallel arrays matched by index. With 5
     * tags and 3 search terms, chips 0 to 2 are added, then getString(3) throws, and the caller
     * shows the error with three chips visible. The reply is parsed once for each array.
     */
    public final void populateTags(String jData) throws JSONException {
        final JSONArray jTags = new JSONObject(jData.trim()).getJSONArray("popular_tags");
        final JSONArray jSearchTags = new JSONObject(jData.trim()).getJSONArray("popular_tags_search");

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < jTags.length(); i++) {
            // Passing attachToRoot false gives the chip the flow layout's layout params without
            // attaching it; addView below attaches it once.
            TextView textView = (TextView) inflater.inflate(R.layout.flow_text_view_item, tagsLayout, false);
            final String tag = jTags.getString(i);
            textView.setText(tag);
            String tSearch = jSearchTags.getString(i);
            searchTerms.put(tag, tSearch);
            // Drawables inflated from one resource share state, so mutate lets each chip keep its
            // own color instead of recoloring all of them.
            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
            // The color is chosen from the chip's position, so the same index always gets the same
            // color resource.
            gradientDrawable.setColor(ContextCompat.getColor(getActivity(), AppUtils.getTagColor(i)));
            gradientDrawable.invalidateSelf();

            tagsLayout.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the label back from the tapped view. It equals the tag captured above,
                    // and it is the key used in searchTerms.
                    String tag = ((TextView) view).getText().toString();
                    Intent intent = new Intent(getActivity(), VideoListByTagsAndCat.class);
                    intent.putExtra("from_tab", 8);
                    intent.putExtra("extra_tag", tag);
                    intent.putExtra("extra_tag_to_search", searchTerms.get(tag));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_explore, container, false);

        tagsLayout = (FlowLayout) rootView.findViewById(R.id.flowLayoutExplore);
        progressLayout = rootView.findViewById(R.id.layoutProgressBarExplore);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewExplore);
        errorLayout = (ErrorLayout) rootView.findViewById(R.id.errorLayout);

        searchEdit = (EditText) rootView.findViewById(R.id.edtSearchExplore);
        clearSearchButton = rootView.findViewById(R.id.layoutClearSearch);

        // Hidden again only in the request's onFinish.
        progressLayout.setVisibility(View.VISIBLE);
        // Old chips and categories are dropped so a re-created view starts empty before loading.
        tagsLayout.removeAllViews();
        // The fragment instance, and with it items and searchTerms, can outlive its view.
        items.clear();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same list object, so clears and parser appends show up after
        // notifyDataSetChanged.
        adapter = new TagAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        errorLayout.setOnRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears chips and categories before reloading.
                tagsLayout.removeAllViews();
                items.clear();
                // Shows the emptied list while the new request runs.
                adapter.notifyDataSetChanged();

                loadExploreData();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. An empty query shows a toast but still
                // returns true, so the action is consumed either way. Other actions return false
                // and keep their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(searchText)) {
                        AppUtils.showToast(getActivity(), "Enter text to search");
                    } else {
                        Intent intent = new Intent(getActivity(), VideoListByTagsAndCat.class);
                        intent.putExtra("from_tab", 8);
                        // Free text is used both as the shown tag and as the search term, unlike
                        // chips, which look up a separate term.
                        intent.putExtra("extra_tag", searchText);
                        intent.putExtra("extra_tag_to_search", searchText);
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the clear button visible exactly while the box has text.
                if (charSequence.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Starts hidden because the watcher only fires on changes. Clearing the text below fires
        // onTextChanged with length 0, which hides the button again.
        clearSearchButton.setVisibility(View.GONE);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        // Runs last, so the adapter and error listener already exist when the reply arrives.
        loadExploreData();

        return rootView;
    }
}
