/*
 * Shows a profile screen for either the signed-in user or another user passed in the fragment
 * arguments. onCreateView reads the arguments, finds the views and wires the header buttons, then
 * calls bindProfile. bindProfile fills the name and avatar, sets the follow or edit action, loads
 * the counts with loadUserStats and builds the video pager. A follow request reloads the stats
 * when it ends, and follower or following lists open in a dialog filled by their own request. The
 * fragment is registered with DataRefresher from onCreateView to onDestroyView, so UserUpdateEvent
 * can refresh the own-profile header in that span.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import adapter.ItemClickCallbacks;
import adapter.UserListAdapter;

import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.without.watermark.video.download.like.R;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.DataRefresher;
import utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.UserModel;

/**
 * A null viewedUser means the signed-in user's own profile. currentUser is read from AppUtils in
 * onCreateView and is dereferenced throughout, so it must be non-null. The fragments list is
 * shared with ProfilePagerAdapter, which appends to it and reads it by page position, as
 * onPageSelected also does.
 */
public class ProfileFragment extends BaseFragment {
    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public FrameLayout collapsingLayout;
    public TabLayout tabLayout;
    public View divider;
    public ProfilePagerAdapter pagerAdapter;

    public ImageView settingOrBackImage, userImage;
    public TextView nameText, followingCountText, followersCountText, videoCountText, followButton;

    public UserModel viewedUser, currentUser;
    public View followersLayout, followingLayout;
    public ArrayList<UserModel> userList;
    public UserListAdapter userAdapter;
    public AlertDialog dialog;
    public RecyclerView userRecyclerView;
    public ProgressBar progressBar;
    public TextView noResultText;
    public boolean fromBottomTab = false;
    public boolean ownProfile = false;
    public int followersCount = 0;
    public ArrayList<VideoListFragment> fragments = new ArrayList<>();

    /**
     * Clears the old follow listener and shows "-" in every count until loadUserStats fills them
     * from the server reply.
     */
    public final void bindProfile() {
        followButton.setOnClickListener(null);
        followingCountText.setText("-");
        followersCountText.setText("-");
        videoCountText.setText("-");

        // Opening one's own profile shows the own-profile screen
        if (viewedUser != null && viewedUser.id == currentUser.id)
            viewedUser = null;


        // Only this branch sets ownProfile to true. Both branches put the same avatar placeholder,
        // crop and fit on the Picasso load and differ only in which user they read.
        if (viewedUser == null) {
            ownProfile = true;
            followButton.setText("Edit Profile");
            nameText.setText(String.valueOf(currentUser.name));
            Picasso.with(getActivity()).load(String.valueOf(currentUser.image)).placeholder(R.drawable.ic_avatar_details_screen).centerCrop().fit().into(userImage);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), EditUserActivity.class));
                }
            });
        } else {
            nameText.setText(String.valueOf(viewedUser.name));
            Picasso.with(getActivity()).load(String.valueOf(viewedUser.image)).placeholder(R.drawable.ic_avatar_details_screen).centerCrop().fit().into(userImage);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFollow();
                }
            });
        }

        // These calls must come after the branch above, because loadUserStats and setupViewPager
        // both read ownProfile to choose the user ID and the page count.
        loadUserStats();
        setupViewPager();
        // The header starts locked in place. It can only be unlocked by updateCollapsing, which
        // runs after a page is selected.
        collapseAppBar();

        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is resolved at click time, so the own profile lists currentUser's
                // followers and another profile lists viewedUser's.
                int userID = viewedUser != null ? viewedUser.id : currentUser.id;
                showFollowList(true, userID);
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userID = viewedUser != null ? viewedUser.id : currentUser.id;
                showFollowList(false, userID);
            }
        });

    }

    public final void setupViewPager() {
        // The own profile gets two pages and another user's profile gets one. The adapter's
        // constructor also appends two page fragments to the shared fragments list.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), ownProfile ? 2 : 1);
        viewPager.setAdapter(pagerAdapter);

        // Tabs are only shown when there is more than one page. Each tab gets the custom icon view
        // from getTabView, which updateTabIcons later tints.
        if (pagerAdapter.getCount() > 1) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.getTabView(i));
            }

            updateTabIcons(0);
        } else {
            // Hiding the tab strip also makes updateTabIcons return early, because that method
            // checks for GONE.
            tabLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                updateTabIcons(position);
                // The header is expanded without animation first. The check is then posted to run
                // later on the UI thread, so the last-visible position is read from the newly
                // selected page's grid.
                appBarLayout.setExpanded(true, false);
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView recyclerView = fragments.get(position).getRecyclerView();
                        updateCollapsing(recyclerView);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Resets followersCount, then asks the server for the shown profile's stats. For example, the
     * entries {"name":"follow","value":true} and {"name":"followers","value":1200} set the button
     * to "Unfollow" and the followers text to AppUtils.formatCount(1200).
     */
    public final void loadUserStats() {
        followersCount = 0;

        // Only another user's profile disables the button here. It is re-enabled only when a
        // "follow" entry arrives, so if that entry is missing or the request fails, it stays
        // disabled with "Loading".
        if (!ownProfile) {
            followButton.setText("Loading");
            followButton.setEnabled(false);
        }

        // On the own profile both IDs passed to followStatus are currentUser.id. Otherwise the
        // first is the shown user's ID.
        int myUserID = ownProfile ? currentUser.id : viewedUser.id;

        ApiClient.send(ApiClient.followStatus(myUserID, currentUser.id), null, new TextHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    LogUtil.log("MyFollowUserStatus", res.trim());
                    JSONObject jsonObject = new JSONObject(res.trim());
                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                    // Entries may come in any order, and names other than follow, followers,
                    // followings and status are ignored.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String attr = jsonObject.getString("name");
                        if ("follow".equals(attr)) {
                            if (!ownProfile) {
                                followButton.setEnabled(true);
                                if (jsonObject.getBoolean("value")) {
                                    followButton.setText("Unfollow");
                                } else {
                                    followButton.setText("Follow");
                                }
                            }
                        } else {
                            if (attr.equals("followers")) {

                                followersCount = jsonObject.getInt("value");
                                followersCountText.setText(AppUtils.formatCount(followersCount));

                            } else if (attr.equals("followings")) {
                                followingCountText.setText(AppUtils.formatCount(jsonObject.getInt("value")));
                            } else if (attr.equals("status")) {
                                videoCountText.setText(AppUtils.formatCount(jsonObject.getInt("value")));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A failed request is only logged, so all counts stay "-".
                t.printStackTrace();
            }
        });
    }

    /**
     * Only wired to the button on another user's profile, so viewedUser is non-null here. The
     * button stays disabled until the reload that runs from onFinish restores it.
     */
    public final void requestFollow() {
        followButton.setEnabled(false);
        followButton.setText("Loading");
        // The response body of this request is not read. The button label and counts are refreshed
        // by calling loadUserStats from onFinish().
        ApiClient.send(ApiClient.follow(viewedUser.id, currentUser.id, currentUser.key), null, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the label and counts are
                // re-read from the server either way rather than toggled locally.
                loadUserStats();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Page index 1 only exists when the pager has two pages, which happens only on the own
     * profile.
     */
    public boolean isOnSecondTab() {
        return viewPager.getCurrentItem() == 1;
    }

    /**
     * Clearing every scroll flag and removing the behavior stops the header from scrolling with
     * the page content. Setting the params again applies the change.
     */
    public final void collapseAppBar() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        params.setScrollFlags(0);
        collapsingLayout.setLayoutParams(params);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior((CoordinatorLayout.Behavior) null);
        appBarLayout.setLayoutParams(layoutParams);
    }

    public final void expandAppBar() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        // SCROLL with EXIT_UNTIL_COLLAPSED, plus a fresh AppBarLayout.Behavior, lets the header
        // scroll away down to its minimum height as the grid scrolls.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingLayout.setLayoutParams(params);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so no events reach the fragment after its
        // view is gone.
        DataRefresher.unregister(this);
    }

    @Subscribe
    public void isDataSetChanged(DataRefresher.UserUpdateEvent event) {
        if (event.user != null && currentUser != null && ownProfile) {
            currentUser = event.user;
            nameText.setText(String.valueOf(currentUser.name));
            Picasso.with(getActivity()).load(String.valueOf(currentUser.image)).placeholder(R.drawable.ic_avatar_details_screen).centerCrop().fit().into(userImage);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_profile, container, false);
        // Registered before bindProfile runs, so a user update arriving while the view exists
        // reaches isDataSetChanged.
        DataRefresher.register(this);

        // Without arguments, or without "user_model", viewedUser stays null and the own profile is
        // shown. A missing "from_bottom_tab" reads as false, which gives the back arrow.
        if (getArguments() != null) {
            viewedUser = (UserModel) getArguments().getSerializable("user_model");
            fromBottomTab = getArguments().getBoolean("from_bottom_tab");
        }

        // Must be set before bindProfile, which compares IDs and dereferences currentUser.
        currentUser = AppUtils.getCurrentUser();

        viewPager = (ViewPager) v.findViewById(R.id.pagerProfile);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.appBarLayout);
        collapsingLayout = (FrameLayout) v.findViewById(R.id.layoutCollapsing);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayoutProfile);
        divider = v.findViewById(R.id.viewDividerTabLayoutProfile);

        settingOrBackImage = (ImageView) v.findViewById(R.id.imgSettingPlusBack);
        userImage = (ImageView) v.findViewById(R.id.imgUserProfile);

        nameText = (TextView) v.findViewById(R.id.txtNameUserProfile);
        followingCountText = (TextView) v.findViewById(R.id.txtFollowingCount);
        followersCountText = (TextView) v.findViewById(R.id.txtFollowersCount);
        videoCountText = (TextView) v.findViewById(R.id.txtVideoCount);
        followButton = (TextView) v.findViewById(R.id.txtBtnFollowUnFollowEditProfile);
        followersLayout = v.findViewById(R.id.layoutFollowers);
        followingLayout = v.findViewById(R.id.layoutFollowing);

        // Opened from the bottom tab, the corner icon opens settings. Otherwise it is a back arrow
        // that finishes the host activity.
        if (fromBottomTab) {
            settingOrBackImage.setImageResource(R.drawable.ic_settings_black_24dp);
            settingOrBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            });
        } else {
            settingOrBackImage.setImageResource(R.drawable.ic_back_arrow);
            settingOrBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        v.findViewById(R.id.imgRateAppProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(getActivity());
            }
        });

        v.findViewById(R.id.imgShareAppProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp(getActivity());
            }
        });

        // Called last, because it needs every view looked up above.
        bindProfile();
        return v;
    }

    /**
     * Tints the selected tab's icon and grays the others. For example, with two tabs and
     * selectedIndex 1, tab 0 gets tab_unselected_gray and tab 1 gets icon_color. It relies on the
     * custom views set in setupViewPager.
     */
    public final void updateTabIcons(final int selectedIndex) {
        if (tabLayout.getVisibility() == View.GONE)
            return;

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            ImageView iconView = (ImageView) tab.getCustomView().findViewById(R.id.imgView);
            if (i == selectedIndex)
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.icon_color));
            else
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.tab_unselected_gray));
        }
    }

    public final void showFollowList(boolean isFollowersList, int userID) {
        // Each call replaces the dialog, list and adapter fields. A reply for a list opened before
        // is ignored.
        dialog = new AlertDialog.Builder(getActivity()).create();
        if (isFollowersList)
            dialog.setTitle("Followers");
        else
            dialog.setTitle("Followings");

        View view = getLayoutInflater().inflate(R.layout.dialog_followers_following_list, null);
        dialog.setView(view);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before the request is sent, and its progress bar stays visible until
        // onFinish hides it.
        dialog.show();

        userRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFollowersFollowingList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarFollowersFollowingList);
        noResultText = (TextView) view.findViewById(R.id.txtNoResultFollowersFollowingList);
        noResultText.setVisibility(View.GONE);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userList = new ArrayList<>();
        // The list object created for this call is captured here. The callbacks compare it with
        // the userList field by identity, so a reply belonging to an earlier dialog fails the
        // check and returns.
        final ArrayList<UserModel> list = userList;
        userAdapter = new UserListAdapter(getActivity(), userList);
        userRecyclerView.setAdapter(userAdapter);

        userAdapter.setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Reads the userList field, which is the list of the dialog currently shown.
                UserModel model = userList.get(position);
                Intent userProfileIntent = new Intent(getActivity(), AllUserProfileActivity.class);
                userProfileIntent.putExtra("user_model", model);
                startActivity(userProfileIntent);
            }
        });


        ApiClient.send(isFollowersList ? ApiClient.followers(userID) : ApiClient.followings(userID), null, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (list != userList) return;
                progressBar.setVisibility(View.GONE);
                // onFinish runs after onSuccess, so the adapter is notified only once the parsed
                // users are in the list.
                userAdapter.notifyDataSetChanged();
                // The list is also empty after a failure or a parse error, so those cases show the
                // no-result text too.
                if (userList.isEmpty())
                    noResultText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                if (list != userList) return;
                try {
                    LogUtil.log("MyFollowers", res);
                    JSONArray array = new JSONArray(res);
                    // userList, which the adapter displays, is handed to CommentParser.parseUsers
                    // along with the parsed array.
                    CommentParser.parseUsers(array, userList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // Locks the app bar when the last item is already visible, otherwise lets it scroll
    public void updateCollapsing(RecyclerView recyclerView) {
        // The layout manager is cast to GridLayoutManager, so each page's list must use one. For
        // example, with 12 items and item 11 visible, 11 >= 11 locks the header, while item 8
        // visible unlocks it. With no items, the position is RecyclerView.NO_POSITION (-1), which
        // is >= -1, so the header stays locked.
        if (recyclerView.getAdapter() == null) return;

        int itemCount = recyclerView.getAdapter().getItemCount();
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int LastVisibleItem = layoutManager.findLastVisibleItemPosition();

        if (LastVisibleItem >= itemCount - 1)
            collapseAppBar();
        else
            expandAppBar();
    }

    /**
     * tabIcons is indexed by page position: the first icon for page 0 and the second for page 1.
     */
    public class ProfilePagerAdapter extends FragmentPagerAdapter {
        public int[] tabIcons = {R.drawable.ic_play_buton, R.drawable.ic_favorite_black_24dp};
        public int pageCount;

        public ProfilePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            // Every construction appends two fragments. getItem and onPageSelected index the
            // shared list by page position.
            fragments.add(new VideoListFragment());
            fragments.add(new VideoListFragment());
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            VideoListFragment fragment = fragments.get(position);

            // Page 0 gets tab code 3 on the own profile. On another profile it gets tab code 4
            // plus the viewed user under "user_model". Both cases set
            // "load_before_visibility_hind". Page 1 gets tab code 5 and nothing else.
            if (position == 0) {
                Bundle bundle = new Bundle();
                if (ownProfile)
                    bundle.putInt("from_tab", 3);
                else {
                    bundle.putInt("from_tab", 4);
                    bundle.putSerializable("user_model", viewedUser);
                }
                bundle.putBoolean("load_before_visibility_hind", true);
                // The arguments are attached here, before the pager adds the fragment.
                // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
                // position.
                fragment.setArguments(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("from_tab", 5);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        public View getTabView(int position) {
            // Inflated with no parent, because TabLayout attaches it when it is set as a tab's
            // custom view.
            View view = LayoutInflater.from(ProfileFragment.this.getContext()).inflate(R.layout.custom_tab_profile, null);
            ((ImageView) view.findViewById(R.id.imgView)).setImageResource(tabIcons[position]);
            return view;
        }
    }


}
