/*
 * Shows a vertically paged list of videos, one video per page, plays the video of the page the
 * list settles on, and adds a comments sheet, likes, downloads, reports, owner deletion and ads
 * around it. onCreate checks the intent extras, builds the list and posts onListReady to set up
 * the first page; after that the scroll listener repeats the setup each time scrolling stops, and
 * loads more videos through loadingHelper near the end. The fields position, video, headerView,
 * commentCountView, downloadCountView, menuAnchor and player always describe the current page and
 * are rewritten on each settle. The fields comments and commentAdapter belong to the current
 * video's sheet: clearComments drops them, and each network callback compares the list it captured
 * with comments so that replies for a dropped list are ignored.
 */
package com.belrerix.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CommentAdapter;
import adapter.VideoDetailsAdapter;

import app.CustomApp;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import dialog.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.VideoLoadResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ModelComment;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;

import utils.ApiClient;
import utils.AppUtils;
import utils.CommentParser;
import utils.DataRefresher;
import utils.KeyboardUtil;
import utils.LikeStore;
import utils.LogUtil;
import utils.VideoDownloader;
import utils.VideoFileStore;

/**
 * Activity for the detail pager. Most of its state is held in public fields that the list
 * listener, the sheet callbacks and the network callbacks read and rewrite on the main thread.
 */
public class VDODet extends BaseAct {

    public LinearLayout bottomSheet;
    public RecyclerView detailsList, commentList;
    public BottomSheetBehavior sheetBehavior;
    public ArrayList<ModelVideos> videos;
    public ArrayList<ModelComment> comments;
    public CommentAdapter commentAdapter;
    public ProgressBar commentProgress;
    public View overlayView, closeButton, noCommentView;
    public TextView bottomSheetTitle;
    public EditText commentInput;
    public Button addCommentButton;
    /**
     * position is the adapter index of the page the list last settled on. initialPosition comes
     * from the intent, where -1 means the extra was missing.
     */
    public int position, initialPosition = 0;
    public ModelVideos video;

    public JZVideoPlayerStandard player;
    public TextView commentCountView, downloadCountView;
    /**
     * editIndex is the index in comments of the comment being edited; editComment sets it and
     * updateComment reads it. downloadCount counts type 1 downloads started in this activity and
     * is never reset.
     */
    public int editIndex, downloadCount = 0;
    /**
     * Created together with the activity, so it posts to the main looper. The same handler must be
     * used for both removeCallbacks and postDelayed so that restartHideTimer can cancel an earlier
     * hide.
     */
    public Handler handler = new Handler();
    /**
     * Paging state received from the previous screen as a serializable extra. When it is null, the
     * scroll listener loads no further pages.
     */
    public ModelLoadingHelper loadingHelper;
    public FrameLayout adContainer;
    /**
     * lastIndex is the last list index before a page load and marks where new items begin. fromTab
     * selects which list AppUtils returns: 0 closes the screen, and 5 turns off paging.
     */
    public int lastIndex, fromTab;
    public AdView googleBanner;
    public com.google.android.gms.ads.InterstitialAd googleInterstitial;
    public InterstitialAd fbInterstitial;
    public LikeStore likeStore;
    public VideoDetailsAdapter detailsAdapter;
    public PopupMenu popupMenu;
    public View menuAnchor;

    /**
     * Hides the header of whichever page headerView points to when the runnable fires, not the
     * page that was current when it was posted.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (headerView != null)
                headerView.setVisibility(View.GONE);
        }
    };
    public View headerView;

    /**
     * Returns true only when the Google interstitial had finished loading and was shown. Otherwise
     * it starts a fresh load and returns false, so this chance to show an ad passes with nothing
     * shown.
     */
    public final boolean showFullScreenAd() {
        if (googleInterstitial.isLoaded()) {
            googleInterstitial.show();
            return true;
        }
        loadFullScreenAd();
        return false;
    }

    /**
     * Called from downloadVideo only for type 1 downloads that actually start. After the 23rd such
     * download no listed count matches, so downloads in this activity bring up no more
     * interstitials.
     */
    public void onDownloadTick() {
        downloadCount++;
        LogUtil.log("myAds", "ADS_COUNTER_DOWNLOAD : " + downloadCount);
        // An interstitial is shown only on these download counts
        if (downloadCount == 2 || downloadCount == 5 || downloadCount == 8 || downloadCount == 11 || downloadCount == 15 || downloadCount == 19 || downloadCount == 23) {
            showInterstitial();
        }
    }

    /**
     * The owner check compares the signed-in user's id with the current video's userId. A
     * signed-out user, or any user who is not the owner, gets Report. The popup is built again on
     * each call and anchored to the current page's menu view.
     */
    public final void showPopupMenu() {
        UserModel model = AppUtils.getCurrentUser();
        final Context wrapper = new ContextThemeWrapper(this, R.style.MyPopupMenu);
        popupMenu = new PopupMenu(wrapper, menuAnchor, Gravity.END);
        if (model != null && model.id == video.userId) {
            popupMenu.getMenu().add("Delete");
        } else {
            popupMenu.getMenu().add("Report");
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The choice is made by comparing menu titles, so the title "Delete" added above
                // and the text checked here must stay the same word.
                if (item.getTitle().toString().equalsIgnoreCase("delete")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this video?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVideo();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    showReportDialog();
                }
                return false;
            }
        });
    }

    /**
     * Builds the report form, adds the three report types as radio buttons, and validates the
     * fields on submit before anything is sent.
     */
    public final void showReportDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Report");
        builder.customView(R.layout.dialog_report, true);
        // With auto-dismiss off, a failed validation keeps the dialog open. The positive branch
        // calls dismiss itself, and only after every check has passed.
        builder.autoDismiss(false);
        builder.positiveText("submit");
        builder.negativeText("cancel");
        final MaterialDialog dialog = builder.build();
        View view = dialog.getCustomView();
        final RadioGroup radioGroup = view.findViewById(R.id.radioGroupReport);
        final EditText messageInput = view.findViewById(R.id.edtMessageReport);
        final EditText nameInput = view.findViewById(R.id.edtNameReport);
        final EditText emailInput = view.findViewById(R.id.edtEmailReport);
        String[] reportTypes = new String[]{"Copyrighted", "Sexual", "Other"};
        try {
            for (int index = 0; index < reportTypes.length; index++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(index + 1);
                radioButton.setText(reportTypes[index]);
                radioGroup.addView(radioButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton selectedRadioButton = radioGroup.findViewById(selectedId);
                String messageText = messageInput.getText().toString().trim();
                String nameText = nameInput.getText().toString().trim();
                String emailText = emailInput.getText().toString().trim();
                // Checks run in this order: report type, name, whether an email was entered, email
                // format, message. Only the first field that fails gets focus and an error, and
                // the later fields are not looked at.
                if (selectedId == View.NO_ID) {
                    AppUtils.showToast(getActivity(), "Please select any report type");
                } else if (TextUtils.isEmpty(nameText)) {
                    nameInput.requestFocus();
                    nameInput.setError("Required");
                } else if (TextUtils.isEmpty(emailText)) {
                    emailInput.requestFocus();
                    emailInput.setError("Required");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                    emailInput.requestFocus();
                    emailInput.setError("Enter valid email");
                } else if (TextUtils.isEmpty(messageText)) {
                    messageInput.requestFocus();
                    messageInput.setError("Required");
                } else {
                    dialog.dismiss();
                    String reportType = selectedRadioButton.getText().toString();
                    String osVersion = Build.VERSION.RELEASE;
                    // The text sent to the server is the user's message followed by the video id,
                    // the chosen type label, an app label and Build.VERSION.RELEASE, joined by "
                    // ==== " separators. Name and email are sent as separate parameters.
                    messageText = messageText + " ==== VIDEO_ID: " + video.id + " ==== (REPORT_TYPE: " + reportType + ") ==== (APP_VER: 2.2 ::: OS: " + osVersion + ")";
                    LogUtil.log("MYREPORT", messageText);
                    submitReport(nameText, emailText, messageText);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        });
    }

    /**
     * Removing the pending hide first means only one hide is ever queued. Each tap or settle
     * therefore restarts the full 2500 ms countdown instead of adding a second, earlier hide.
     */
    public final void restartHideTimer() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2500);
    }

    @Override
    public void onBackPressed() {
        // With the comment sheet expanded, Back only collapses it. Back from any other sheet state
        // stops every player and closes the screen.
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            JZVideoPlayer.releaseAllVideos();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialPosition = getIntent().getIntExtra("position", -1);
        fromTab = getIntent().getIntExtra("from_tab", 0);
        videos = AppUtils.getVideos(fromTab);
        loadingHelper = (ModelLoadingHelper) getIntent().getSerializableExtra("model_loading_helper");
        // The screen closes without showing anything when the list is empty, the position extra is
        // missing, or the tab extra is 0.
        if (videos == null || videos.isEmpty()) {
            finish();
        } else if (initialPosition == -1) {
            finish();
        } else if (fromTab == 0) {
            finish();
        } else {
            // setContentView must come before any findView call. loadAds assigns adContainer here,
            // before onListReady and the scroll listener change its visibility.
            likeStore = new LikeStore(getActivity());
            setContentView(R.layout.activity_vdodet);
            onContentViewSet();
            loadInterstitialAd();
            loadFullScreenAd();
            loadAds();
            // Stops any player that is still running before this list's items create their own
            // players.
            JZVideoPlayer.releaseAllVideos();
            detailsList = (RecyclerView) findView(R.id.recyclerViewDetails);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            detailsList.setLayoutManager(layoutManager);
            // PagerSnapHelper makes every fling come to rest on exactly one item, so findSnapView
            // in the scroll listener returns the current page.
            final SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(detailsList);
            detailsAdapter = new VideoDetailsAdapter(getActivity(), videos);
            detailsList.setAdapter(detailsAdapter);
            detailsAdapter.setFromTab(fromTab);
            detailsList.scrollToPosition(initialPosition);
            // The post runs after the list has been laid out at initialPosition, so onListReady
            // can find the item's view holder. Without the post, the holder would usually still be
            // null.
            detailsList.post(new Runnable() {
                @Override
                public void run() {
                    onListReady();
                }
            });
            // The standalone delete button stays hidden; owners delete through the popup menu and
            // its confirmation dialog.
            View deleteButton = findView(R.id.btnDeleteChirag);
            deleteButton.setVisibility(View.GONE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteVideo();
                }
            });
            // The nudge in resetDetailsList moves the scroll state to idle, so the listener below
            // also sets up the starting page. The sameVideo check stops that second setup from
            // counting another view.
            resetDetailsList();
            detailsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Per-page work happens only once the list is at rest. Intermediate scroll
                    // positions neither start players nor send views.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View view = snapHelper.findSnapView(layoutManager);
                        if (view == null) return;
                        position = layoutManager.getPosition(view);
                        // A settle on the video already shown (the 1 px nudge, a snap back) is
                        // not another view.
                        boolean sameVideo = video == videos.get(position);
                        video = videos.get(position);
                        // Only type 1 items get the ad container and the player
                        if (video.type == 1) {
                            // The previous video's comments are dropped so that opening the sheet
                            // on this page fetches this video's comments.
                            adContainer.setVisibility(View.VISIBLE);
                            clearComments();
                            // The previous page's header is made visible again before headerView
                            // is moved to the new page. A page the user scrolls back to then shows
                            // its header, and hideRunnable afterwards hides only the new one.
                            if (headerView != null)
                                headerView.setVisibility(View.VISIBLE);
                            headerView = view.findViewById(R.id.layoutActionBarDetails);
                            commentCountView = view.findViewById(R.id.txtCommentsCountDetails);
                            downloadCountView = view.findViewById(R.id.txtDownloadCountDetails);
                            menuAnchor = view.findViewById(R.id.imgMenuDetails);
                            restartHideTimer();
                            player = view.findViewById(R.id.jzVideoPlayerDetails);
                            // An item of type 1 without a player view stops every player, so audio
                            // from the previous page does not carry over.
                            if (player == null) {
                                JZVideoPlayer.releaseAllVideos();
                            }
                            if (player != null)
                                if (player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
                                    player.startVideo();
                                }
                            if (!sameVideo) ApiClient.sendView(video);
                        } else {
                            // Items of any other type hide the ad container and stop playback. The
                            // header and counter references are not updated for such items.
                            adContainer.setVisibility(View.GONE);
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Paging is skipped when there is no network or no loadingHelper, while a page
                    // is loading, and after the last page. Last-visible and total counts are still
                    // recorded before those last two checks.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    if (!AppUtils.isNetworkAvailable((Context) getActivity())) return;
                    if (loadingHelper == null) return;
                    loadingHelper.lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    loadingHelper.totalItemCount = layoutManager.getItemCount();
                    if (loadingHelper.isLoading || loadingHelper.isLastPage) return;
                    // A load starts when the last visible item comes within visibleThreshold of
                    // the end. For example, with 20 items and a threshold of 5, the check 20 <= 15
                    // + 5 first passes when item 15 is the last one visible.
                    if ((loadingHelper.totalItemCount <= (loadingHelper.lastVisibleItem + loadingHelper.visibleThreshold))) {
                        // isLoading is set at once so that scroll events arriving before the
                        // posted runnable runs do not queue a second page. The page number is
                        // raised inside the post, just before the request.
                        loadingHelper.isLoading = true;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingHelper.page++;
                                loadRelatedVideos();
                            }
                        });
                    }
                }
            });
            initBottomSheet();
            detailsAdapter.setListener(new VideoDetailsAdapter.VideoDetailsListener() {
                @Override
                public void onLikeClick(int position, View view) {
                    // Likes are toggled in the local LikeStore. Unliking only clears the tint and
                    // leaves the shown count as it is. Liking raises the count by one only when
                    // ApiClient.sendLike returns true.
                    ModelVideos video = videos.get(position);
                    ImageView imgLike = view.findViewById(R.id.imgLikeVideo);
                    TextView txtLike = view.findViewById(R.id.txtLikeCountDetails);
                    if (likeStore.isLiked(video.id)) {
                        likeStore.removeLike(video.id);
                        imgLike.clearColorFilter();
                    } else {
                        likeStore.addLike(video);
                        imgLike.setColorFilter(ContextCompat.getColor(getActivity(), R.color.selected_tab_color));
                        if (ApiClient.sendLike(video)) {
                            video.likeCount++;
                            txtLike.setText(AppUtils.formatCount((long) video.likeCount));
                        }
                    }
                }

                @Override
                public void onVideoClick(int position) {
                    // Tapping the video shows the header again and restarts the timer. This only
                    // works after a type 1 page has set headerView.
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                        restartHideTimer();
                    }
                }

                @Override
                public void onCommentClick(int position) {
                    // Taps toggle only between collapsed and expanded. While the sheet is
                    // dragging, settling or hidden, a tap does nothing.
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onProfileClick(int position) {
                    openUserProfile();
                }

                @Override
                public void onMenuClick(int position) {
                    showPopupMenu();
                }

                @Override
                public void onDownloadClick(int position, int type) {
                    downloadVideo(type);
                }

                @Override
                public void onBackClick(int position) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Runs once the list has been laid out at initialPosition, and sets up that item the way the
     * scroll listener does when the list comes to rest.
     */
    public final void onListReady() {
        // The list has been laid out, so the holder for initialPosition is usually found. If it is
        // not, the page's view references stay unset and nothing starts playing, but the view is
        // still counted.
        position = initialPosition;
        video = videos.get(position);
        RecyclerView.ViewHolder holder = detailsList.findViewHolderForAdapterPosition(position);
        if (video.type == 1) {
            adContainer.setVisibility(View.VISIBLE);
            if (holder != null) {
                View view = holder.itemView;
                headerView = view.findViewById(R.id.layoutActionBarDetails);
                commentCountView = view.findViewById(R.id.txtCommentsCountDetails);
                downloadCountView = view.findViewById(R.id.txtDownloadCountDetails);
                menuAnchor = view.findViewById(R.id.imgMenuDetails);
                player = view.findViewById(R.id.jzVideoPlayerDetails);
            }
            // The timer is restarted even when headerView is null, because hideRunnable checks for
            // null itself.
            restartHideTimer();
            if (player != null && player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
                player.startVideo();
            }
            ApiClient.sendView(video);
        } else {
            adContainer.setVisibility(View.GONE);
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the players and destroys the Facebook interstitial held in fbInterstitial before
        // the activity is torn down.
        JZVideoPlayer.releaseAllVideos();
        if (fbInterstitial != null) fbInterstitial.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current player when the activity leaves the foreground; onResume decides how
        // to continue it.
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage permission is checked again rather than by reading grantResults, and the request
        // code is passed on as the download type, so a granted request starts the same kind of
        // download.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadVideo(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player that has never started is started. One still marked as playing is paused, and a
        // player in any other state is resumed.
        if (player != null)
            if (player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
                player.startVideo();
            } else if (player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                JZVideoPlayer.goOnPlayOnPause();
            } else {
                JZVideoPlayer.goOnPlayOnResume();
            }
        if (sheetBehavior != null)
            if (sheetBehavior.getState() == 3) {
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
    }

    /**
     * The profile screen receives only the uploader fields stored on the current video (id, image
     * and name), packed into a new UserModel under the "user_model" extra.
     */
    public final void openUserProfile() {
        UserModel model = new UserModel();
        model.id = videos.get(position).userId;
        model.image = videos.get(position).userImage;
        model.name = videos.get(position).userName;
        Intent intent = new Intent(getActivity(), AllUserProfileActivity.class);
        intent.putExtra("user_model", model);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.nothing);
    }

    /**
     * The list is emptied and redrawn before both references are set to null, so the visible list
     * clears at once. The next loadComments finds null and fetches again, and callbacks still
     * pending see a different list and stop.
     */
    public final void clearComments() {
        noCommentView.setVisibility(View.GONE);
        if (commentAdapter != null) {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            comments = null;
            commentAdapter = null;
        }
    }

    /**
     * The nudge moves the scroll state to idle, which runs the scroll listener's page setup for
     * whatever item the list now rests on, for example the next video after a deletion.
     */
    public final void resetDetailsList() {
        detailsAdapter.notifyDataSetChanged();
        // Scrolls by one pixel and back so the list settles on the current item
        detailsList.post(new Runnable() {
            @Override
            public void run() {
                detailsList.smoothScrollBy(0, 1);
                detailsList.post(new Runnable() {
                    @Override
                    public void run() {
                        detailsList.smoothScrollBy(0, 0);
                    }
                });
            }
        });
    }

    /**
     * The banner goes into adContainer only once it has loaded; if loading fails, the container
     * keeps whatever it already held.
     */
    public final void loadBannerAd() {
        googleBanner = new AdView(this);
        googleBanner.setAdUnitId(getString(R.string.google_banner));
        googleBanner.setAdSize(AdSize.BANNER);
        googleBanner.loadAd(AppUtils.getAdRequest());
        googleBanner.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                adContainer.removeAllViews();
                adContainer.addView(googleBanner);
            }
        });
    }

    /**
     * Uses the app-wide Facebook native banner if it has already loaded, otherwise requests a
     * Google banner. This must run before anything changes adContainer, because adContainer is
     * assigned here.
     */
    public final void loadAds() {
        adContainer = (FrameLayout) findView(R.id.layoutAdContainer);

        if (CustomApp.getInstance().bannerAd.isAdLoaded())
            showNativeAd();
        else
            loadBannerAd();
    }

    /**
     * The shared ad is unregistered first so that it ends up bound only to the layout inflated
     * here. The title, call-to-action button and whole layout are then registered as its clickable
     * views.
     */
    public final void showNativeAd() {
        NativeBannerAd ad = CustomApp.getInstance().bannerAd;
        ad.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this);
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.ad_native_facebook_details, null);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        MediaView adIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adView);
        ad.registerViewForInteraction(adView, adIcon, clickableViews);
    }

    /**
     * The Facebook interstitial is shown when it has loaded and is still valid. In every other
     * case the Google interstitial is tried instead and a new Facebook ad is requested, so a later
     * download has one ready.
     */
    public final void showInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            if (fbInterstitial.isAdInvalidated()) {
                showFullScreenAd();
                loadInterstitialAd();
            } else {
                fbInterstitial.show();
            }
        } else {
            showFullScreenAd();
            loadInterstitialAd();
        }
    }

    /**
     * Reads the signed-in user's id and key and marks the row as pending while the request runs.
     * Only a JSON code of 200 removes the row and lowers the count; an HTTP failure, any other
     * code or unreadable JSON clears the pending mark.
     */
    public final void deleteComment(final int position) {
        final UserModel model = AppUtils.getCurrentUser();
        int userId = model.id;
        String userKey = model.key;
        int commentId = comments.get(position).id;
        final ModelComment comment = comments.get(position);
        comment.pending = true;
        commentAdapter.notifyItemChanged(position);
        RequestParams params = new RequestParams();
        params.put("user", userId);
        params.put("id", commentId);
        params.put("key", userKey);
        ApiClient.post(ApiClient.deleteCommentUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                AppUtils.showToast(getActivity(), "Failed to delete comment");
                comment.pending = false;
                commentAdapter.notifyItemChanged(position);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtil.log("CommentDleted", response);
                    JSONObject object = new JSONObject(response.trim());
                    int code = object.getInt("code");
                    if (code == 200) {
                        commentAdapter.removeItem(position);
                        video.commentCount--;
                        updateCommentCount();
                    } else {
                        AppUtils.showToast(getActivity(), "Failed to delete comment");
                        comment.pending = false;
                        commentAdapter.notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    AppUtils.showToast(getActivity(), "Failed to delete comment");
                    comment.pending = false;
                    commentAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Checks run in this order: storage permission, whether VideoFileStore can handle the type, an
     * existing non-empty file, network. For an existing file, type 1 only reports it, and other
     * types are handled from the file without downloading again.
     */
    public final void downloadVideo(final int type) {
        if (!AppUtils.checkStoragePermission(getActivity(), type)) {
            return;
        }
        if (!VideoFileStore.canHandle(getActivity(), type)) {
            return;
        }
        File file = AppUtils.getVideoFile(video);
        if (file != null && file.exists() && file.length() > 0) {
            if (type == 1) {
                AppUtils.showToast(getActivity(), "Already downloaded");
            } else {
                VideoFileStore.handleVideo(getActivity(), video, type);
            }
            return;
        }
        if (!AppUtils.isNetworkAvailable((Context) getActivity())) {
            AppUtils.showToast(getActivity(), "No internet connectivity");
            return;
        }
        // Only a type 1 download that is really going to start counts toward the interstitial
        // schedule.
        if (type == 1) onDownloadTick();
        VideoDownloader.download(video, type, new VideoDownloader.DownloadListener() {
            private LoadingDialog progressDialog;
            @Override
            public void onStart() {
                progressDialog = new LoadingDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onProgress(int progress) {
                progressDialog.updateProgress(progress);
            }

            @Override
            public void onComplete(File file, ModelVideos video, int type) {
                VideoFileStore.handleVideo(getActivity(), video, type);
                AppUtils.showToast(getActivity(), "Downloading complete");
                VDODet.this.video.downloadCount++;
                downloadCountView.setText(AppUtils.formatCount((long) VDODet.this.video.downloadCount));
            }

            @Override
            public void onFailed() {
                AppUtils.showToast(getActivity(), "Downloading failed");
            }

            @Override
            public void onFinish() {
                // Dismiss errors are caught and logged so they do not escape the download
                // callback.
                try{
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    public final void editComment(int position) {
        // Puts the comment's text into the input and relabels the button "Edit". The add button's
        // click handler checks that label to call updateComment instead of addComment.
        editIndex = position;
        final ModelComment comment = comments.get(position);
        commentInput.setText(comment.text);
        addCommentButton.setText("Edit");
        // After 200 ms, a synthetic touch down and up on the input focuses it the way a real tap
        // would, and the cursor is then moved to the end of the text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                commentInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
                commentInput.setSelection(commentInput.getText().length());
            }
        }, 200);
    }

    /**
     * Does nothing when no user is signed in. The request sends the video's uploadId together with
     * the user's id and key, while a blocking dialog waits for the reply.
     */
    public final void deleteVideo() {
        final UserModel model = AppUtils.getCurrentUser();
        if (model == null) return;
        final AlertDialog progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.setMessage("Please wait while deleting video");
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("user", model.id);
        params.put("key", model.key);
        params.put("id", video.uploadId);
        ApiClient.post(ApiClient.deleteVideoUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                AppUtils.showToast(getActivity(), "Failed to delete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtil.log("MyVideoDelete", response);
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // On code 200, the item at the current position is removed, the list settles
                    // again, DataRefresher is told about the deletion, and the screen closes if
                    // videos is then empty.
                    if (jsonObject.getInt("code") == 200) {
                        AppUtils.showToast(getActivity(), "Video Deleted");
                        detailsAdapter.removeItem(position);
                        resetDetailsList();
                        DataRefresher.notifyVideoDeleted(video);
                        if (videos.isEmpty()) {
                            finish();
                        }
                    } else {
                        AppUtils.showToast(getActivity(), "Failed to delete");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the blocking dialog always closes.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs each time the sheet expands. If a list for this video already exists, it is shown again
     * without a request; a fresh fetch happens only after clearComments has dropped the list.
     */
    public final void loadComments() {
        noCommentView.setVisibility(View.GONE);
        updateCommentCount();
        if (comments == null || commentAdapter == null) {
            comments = new ArrayList<>();
            commentAdapter = new CommentAdapter(getActivity(), comments);
            commentList.setAdapter(commentAdapter);
            commentAdapter.setActionListener(new CommentAdapter.CommentActionListener() {
                @Override
                public void onAction(String op, int position) {
                    if (op.equals("Delete")) {
                        deleteComment(position);
                    } else {
                        editComment(position);
                    }
                }
            });
            // The spinner is shown only while the first fetch for a new list is running.
            commentProgress.setVisibility(View.VISIBLE);
            // A reply for a list that clearComments has since dropped is ignored.
            final ArrayList<ModelComment> list = comments;
            ApiClient.get(ApiClient.commentsUrl(video.id), null, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                    exception.printStackTrace();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (list != comments) return;
                    try {
                        LogUtil.log("MyResComment", response);
                        JSONArray jsonArray = new JSONArray(response);
                        // The parsed comments replace the stored count, so video.commentCount
                        // becomes the number of comments the server returned.
                        CommentParser.parseComments(jsonArray, comments);
                        video.commentCount = comments.size();
                        updateCommentCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (list != comments) return;
                    commentProgress.setVisibility(View.GONE);
                    // Runs after both success and failure. It shows either the empty view or the
                    // end of the list, which is where addComment appends new comments.
                    commentAdapter.notifyDataSetChanged();
                    if (comments.isEmpty()) {
                        noCommentView.setVisibility(View.VISIBLE);
                    } else {
                        commentList.scrollToPosition(comments.size() - 1);
                    }
                }
            });
        } else {
            if (comments.isEmpty()) {
                noCommentView.setVisibility(View.VISIBLE);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tab 5 has no further pages. For the other tabs, lastIndex records the end of the list before
     * the request, so the inserted range can be worked out afterwards.
     */
    public final void loadRelatedVideos() {
        if (fromTab == 5) return;
        lastIndex = videos.size() - 1;
        loadingHelper.isLoading = true;
        LogUtil.log("MyModelHelper", loadingHelper.toString());
        ApiClient.post(AppUtils.getVideosUrl(fromTab, loadingHelper), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                // The next scroll asks for the failed page again.
                loadingHelper.page--;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtil.log("MyResVideo", response);
                    JSONArray jsonArray = new JSONArray(response.trim());
                    if (jsonArray.length() > 0) {
                        CommentParser.parseVideos(jsonArray, videos, fromTab);
                        // If there were 10 videos, lastIndex is 9. When 5 are parsed the size
                        // becomes 15, so the insert starts at 10 and covers 15 - 10 = 5 items.
                        detailsAdapter.notifyItemRangeInserted(lastIndex + 1, videos.size() - (lastIndex + 1));
                        VideoLoadResult result = new VideoLoadResult();
                        result.fromTab = fromTab;
                        result.loadingHelper = loadingHelper;
                        result.videos = videos;
                        // Passes the grown list and the paging state to DataRefresher together
                        // with the tab they belong to.
                        DataRefresher.notifyVideosLoaded(result);
                    } else {
                        // An empty page, or a reply that is not a JSON array, marks the last page,
                        // and the scroll listener stops asking for more.
                        loadingHelper.isLastPage = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingHelper.isLastPage = true;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on both success and failure, so a later scroll can ask for the next page.
                loadingHelper.isLoading = false;
            }
        });
    }

    /**
     * Finds the sheet's views, sets the comment list to two fifths of the screen height, and
     * connects the input, buttons and sheet state to comment loading.
     */
    public final void initBottomSheet() {
        bottomSheet = (LinearLayout) findView(R.id.llBottomSheet);
        commentList = (RecyclerView) findView(R.id.recyclerViewCommentBottomSheet);
        commentProgress = (ProgressBar) findView(R.id.progressBarBottomSheet);
        commentInput = (EditText) findView(R.id.edtCommentDetails);
        addCommentButton = (Button) findView(R.id.btnAddComment);
        overlayView = findView(R.id.viewOverlayBottomSheet);
        closeButton = findView(R.id.imgCloseBottomSheetDetails);
        bottomSheetTitle = (TextView) findView(R.id.txtBottomSheetTitle);
        noCommentView = findView(R.id.imgNoCommentView);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        commentProgress.setVisibility(View.GONE);
        noCommentView.setVisibility(View.GONE);
        // For example, a 2000 px screen gives 2000 / 5 = 400, so the list is 800 px tall.
        int height = AppUtils.getScreenHeight((Context) getActivity()) / 5;
        commentList.getLayoutParams().height = 2 * height;
        sheetBehavior.setHideable(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(manager);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text keeps the button disabled, because the text is trimmed
                // before the emptiness check.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    addCommentButton.setEnabled(false);
                } else {
                    addCommentButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in is checked first, and the input is cleared before sending. The button
                // label then decides between editing the selected comment and adding a new one.
                if (!AppUtils.checkLogin(getActivity())) {
                    return;
                }
                String comment = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    commentInput.setError("Required");
                } else {
                    KeyboardUtil.hideKeyboard(getActivity());
                    commentInput.setText("");
                    if (addCommentButton.getText().toString().equalsIgnoreCase("edit")) {
                        updateComment(comment);
                    } else {
                        addComment(comment);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Any state other than collapsed shows the overlay and clears the input, dragging
        // included. Expanding loads the comments, and collapsing hides the keyboard.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    overlayView.setVisibility(View.VISIBLE);
                    commentInput.setText("");
                } else {
                    overlayView.setVisibility(View.GONE);
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    loadComments();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Writes the current video's count to both the sheet title and the current page's counter, so
     * both must exist before this is called.
     */
    public final void updateCommentCount() {
        bottomSheetTitle.setText("Comments(" + AppUtils.formatCount((long) video.commentCount) + ")");
        commentCountView.setText(AppUtils.formatCount((long) video.commentCount));
    }

    /**
     * Creates a new Facebook interstitial each time it is called, and loads another after each
     * dismissal so the next showInterstitial has one ready.
     */
    public final void loadInterstitialAd() {
        fbInterstitial = new InterstitialAd(getActivity(), getString(R.string.facebook_interstitial_after_download));
        fbInterstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                LogUtil.log("MyAds", "Ads Loaded Details");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                LogUtil.log("MyAds", "Error : " + error.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                LogUtil.log("MyAds", "Ads Dismissed");
                loadInterstitialAd();
            }
        });
        fbInterstitial.loadAd();
    }

    /**
     * Creates and loads a new Google interstitial. Closing it loads the next one, and
     * showFullScreenAd also calls this when no ad was ready.
     */
    public final void loadFullScreenAd() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
        googleInterstitial.setAdUnitId(getString(R.string.google_full_screen));
        googleInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                loadFullScreenAd();
            }
        });
        googleInterstitial.loadAd(AppUtils.getAdRequest());
    }

    public final void updateComment(final String comment) {
        // The label goes back to "Reply" first, so the next click adds a comment even if this edit
        // fails.
        addCommentButton.setText("Reply");
        final UserModel model = AppUtils.getCurrentUser();
        if (model == null) return;
        // Edits the comment chosen by editComment, marking it pending while the request runs. The
        // text changes only when the response parses as a JSON object, and callbacks for a list
        // that has since been dropped make no changes.
        final ModelComment modelComment = comments.get(editIndex);
        final ArrayList<ModelComment> list = comments;
        modelComment.pending = true;
        commentAdapter.notifyItemChanged(editIndex);
        RequestParams params = new RequestParams();
        params.put("commentid", modelComment.id);
        params.put("user", model.id);
        params.put("comment", comment);
        params.put("id", video.id);
        LogUtil.log("MyParamsComments", params.toString());
        ApiClient.post(ApiClient.editCommentUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                AppUtils.showToast(getActivity(), "Failed to edit comment");
                if (list != comments) return;
                modelComment.pending = false;
                commentAdapter.notifyItemChanged(editIndex);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (list != comments) return;
                try {
                    // Only a response that is valid JSON counts as success
                    new JSONObject(response);
                    modelComment.text = comment;
                    modelComment.pending = false;
                    commentAdapter.notifyItemChanged(editIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), "Failed to edit comment");
                    modelComment.pending = false;
                    commentAdapter.notifyItemChanged(editIndex);
                }
            }
        });
    }

    /**
     * Adds the comment before the server answers: the row goes in at the end with id -1, marked
     * pending. On success it receives the server id; on failure it is removed again.
     */
    public final void addComment(final String comment) {
        final UserModel model = AppUtils.getCurrentUser();
        if (model == null) return;
        noCommentView.setVisibility(View.GONE);
        final ModelComment modelComment = new ModelComment();
        modelComment.userId = model.id;
        modelComment.userImage = model.image;
        modelComment.userName = model.name;
        modelComment.time = "now";
        modelComment.text = comment;
        modelComment.id = -1;
        modelComment.pending = true;
        comments.add(modelComment);
        commentAdapter.notifyItemInserted(comments.size() - 1);
        // Just after the append, index is size - 1; with 4 comments already present, the new row's
        // index is 4.
        final int index = comments.indexOf(modelComment);
        final ArrayList<ModelComment> list = comments;
        commentList.smoothScrollToPosition(index);
        RequestParams params = new RequestParams();
        params.put("user", model.id);
        params.put("id", videos.get(position).id);
        params.put("comment", comment.trim());
        ApiClient.post(ApiClient.addCommentUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                // Removes the row by the captured index, and only while the same list is still
                // shown.
                if (list == comments) commentAdapter.removeItem(index);
                AppUtils.showToast(getActivity(), "Failed to add comment");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (list != comments) return;
                try {
                    LogUtil.log("MyCommentAdd", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The new id is taken from the "values" entry whose "name" is "id". The
                    // comment count rises only when such an entry is found. Any other code
                    // removes the pending comment.
                    if (jsonObject.getInt("code") == 200) {
                        // Only the entry whose "name" is "id" supplies the new id; any other
                        // entries in "values" are ignored.
                        JSONArray jsonArray = jsonObject.getJSONArray("values");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject keyObject = jsonArray.getJSONObject(i);
                            if (keyObject.getString("name").equals("id")) {
                                int id = keyObject.getInt("value");
                                modelComment.id = id;
                                modelComment.pending = false;
                                commentAdapter.notifyItemChanged(index);
                                video.commentCount++;
                                updateCommentCount();
                            }
                        }
                    } else {
                        // A code other than 200 removes the pending row by looking up where it is
                        // now, not by the index captured earlier.
                        commentAdapter.removeItem(comments.indexOf(modelComment));
                        AppUtils.showToast(getActivity(), "Failed to add comment");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    commentAdapter.removeItem(comments.indexOf(modelComment));
                    AppUtils.showToast(getActivity(), "Failed to add comment");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (list != comments) return;
                if (comments.isEmpty()) {
                    noCommentView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends name, email and the composed message. The "code" field is read with getString, which
     * in org.json also returns a numeric 200 as the text "200".
     */
    public final void submitReport(String name, String email, String message) {
        AppUtils.showToast(getActivity(), "Submitting reports");
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("name", name);
        params.put("message", message);
        LogUtil.log("myParams", params.toString());
        ApiClient.post(ApiClient.reportUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable exception) {
                exception.printStackTrace();
                AppUtils.showToast(getActivity(), "Failed to submit report");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtil.log("myRes", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        AppUtils.showToast(getActivity(), "Report submitted successfully");
                    } else {
                        AppUtils.showToast(getActivity(), "Failed to submit report");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), "Failed to submit report");
                }
            }
        });
    }

}
