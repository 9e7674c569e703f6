/*
 * Pages through a list of ModelVideos shared with its owner. Each type 1 item becomes a video page
 * with a JZ player, uploader, title, counts and like state, and every other item an ad page with
 * nothing bound. Every tap on a video page goes through one VideoHolder listener, which turns the
 * tapped view into one call on the single VideoDetailsListener with the page's current position.
 * The like tint comes from a LikeStore made when the adapter is made and asked again at each bind.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import cn.jzvd.JZVideoPlayerStandard;
import pojo.ModelVideos;
import utils.AppUtils;
import utils.LikeStore;

/**
 * One full-screen page per item: type 1 items are video pages, any other type an ad row. The list
 * is the caller's own, so removals here shrink it too.
 */
public class VideoDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface VideoDetailsListener {
        /**
         * view is the page's root, which holds the like icon and the like count.
         */
        void onLikeClick(int position, View view);

        void onVideoClick(int position);

        void onCommentClick(int position);

        void onProfileClick(int position);

        void onMenuClick(int position);

        /**
         * type: 1 = save, 2 = share, 3 = share on WhatsApp.
         */
        void onDownloadClick(int position, int type);

        void onBackClick(int position);
    }

    /**
     * Row kinds returned by getItemViewType: onCreateViewHolder picks the layout by them, and
     * onBindViewHolder binds only video holders.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AD = 2;

    private final Activity activity;
    private final ArrayList<ModelVideos> videos;
    /**
     * One store for the adapter's whole life; each bind asks it whether the page's video id is
     * liked.
     */
    private final LikeStore likeStore;
    private VideoDetailsListener listener;
    private int fromTab;

    public VideoDetailsAdapter(Activity activity, ArrayList<ModelVideos> videos) {
        this.activity = activity;
        this.videos = videos;
        this.likeStore = new LikeStore(activity);
    }

    public void setFromTab(int fromTab) {
        this.fromTab = fromTab;
    }

    public void setListener(VideoDetailsListener listener) {
        this.listener = listener;
    }

    public void removeItem(int position) {
        // Also removes the item from the owner's list, since the list is shared; ArrayList.remove
        // throws IndexOutOfBoundsException for a position outside 0 to size-1.
        videos.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, such as 0 or 2, maps to TYPE_AD, so an unknown type still gets a
        // page but never a video holder.
        return videos.get(position).type == 1 ? TYPE_VIDEO : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_VIDEO) {
            return new VideoHolder(inflater.inflate(R.layout.item_video_details, parent, false));
        }
        return new AdHolder(inflater.inflate(R.layout.item_video_details_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad pages have nothing to bind.
        if (!(holder instanceof VideoHolder)) return;
        VideoHolder h = (VideoHolder) holder;
        ModelVideos video = videos.get(position);
        // Sets the player up for this page's URL in normal, not full-screen, mode with an empty
        // title; a recycled holder gets the new URL on each bind.
        h.player.setUp(video.videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        Glide.with(activity).load(video.thumbUrl).into(h.player.thumbImageView);
        Glide.with(activity).load(video.userImage).placeholder(R.drawable.ic_profile_default).into(h.imgUser);
        h.txtUserName.setText(video.userName);
        h.txtTitle.setText(video.title);
        h.txtLikeCount.setText(AppUtils.formatCount((long) video.likeCount));
        h.txtCommentsCount.setText(AppUtils.formatCount((long) video.commentCount));
        h.txtDownloadCount.setText(AppUtils.formatCount((long) video.downloadCount));
        // The tint is set or cleared on every bind, because a holder recycled from a liked video
        // would otherwise keep its colour on an unliked one.
        if (likeStore.isLiked(video.id)) {
            h.imgLike.setColorFilter(ContextCompat.getColor(activity, R.color.selected_tab_color));
        } else {
            h.imgLike.clearColorFilter();
        }
        // Reset to visible on every bind, so a reused holder starts with its header shown whatever
        // state it was left in.
        h.header.setVisibility(View.VISIBLE);
    }

    class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final JZVideoPlayerStandard player;
        final View header;
        final ImageView imgUser, imgLike;
        final TextView txtUserName, txtTitle, txtLikeCount, txtCommentsCount, txtDownloadCount;

        VideoHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.jzVideoPlayerDetails);
            header = itemView.findViewById(R.id.layoutActionBarDetails);
            imgUser = itemView.findViewById(R.id.imgUserDetails);
            imgLike = itemView.findViewById(R.id.imgLikeVideo);
            txtUserName = itemView.findViewById(R.id.txtUserNameDetails);
            txtTitle = itemView.findViewById(R.id.txtTitleDetails);
            txtLikeCount = itemView.findViewById(R.id.txtLikeCountDetails);
            txtCommentsCount = itemView.findViewById(R.id.txtCommentsCountDetails);
            txtDownloadCount = itemView.findViewById(R.id.txtDownloadCountDetails);
            // Nine controls share this holder as their listener; onClick maps each id to one
            // VideoDetailsListener call, so a control added here also needs a branch there.
            int[] ids = {R.id.imgBackDetails, R.id.imgUserDetails, R.id.txtUserNameDetails, R.id.imgMenuDetails,
                    R.id.imgLikeVideo, R.id.imgCommentDetails, R.id.imgDownloadDetails, R.id.imgShareDetails,
                    R.id.imgShareWhatsAppDetails};
            // Each id must exist in item_video_details, or findViewById returns null and
            // setOnClickListener throws NullPointerException.
            for (int id : ids) itemView.findViewById(id).setOnClickListener(this);
            // The player keeps its own handling of taps on the picture; the page hears of them too.
            player.textureViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.onClick(v);
                    // The page is told only when a listener is set and the holder is bound to a
                    // current position.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) listener.onVideoClick(position);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Read at tap time, so pages shifted by removeItem report their current index; with no
            // listener, or at NO_POSITION, the tap is dropped.
            int position = getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            int id = v.getId();
            if (id == R.id.imgBackDetails) {
                listener.onBackClick(position);
            } else if (id == R.id.imgUserDetails || id == R.id.txtUserNameDetails) {
                listener.onProfileClick(position);
            } else if (id == R.id.imgMenuDetails) {
                listener.onMenuClick(position);
            } else if (id == R.id.imgLikeVideo) {
                listener.onLikeClick(position, itemView);
            } else if (id == R.id.imgCommentDetails) {
                listener.onCommentClick(position);
            } else if (id == R.id.imgDownloadDetails) {
                // Save, share and WhatsApp share all go through onDownloadClick and differ only by
                // type 1, 2 or 3.
                listener.onDownloadClick(position, 1);
            } else if (id == R.id.imgShareDetails) {
                listener.onDownloadClick(position, 2);
            } else if (id == R.id.imgShareWhatsAppDetails) {
                listener.onDownloadClick(position, 3);
            }
        }
    }
}
