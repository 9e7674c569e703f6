/*
 * Binds each ModelComment of a list it shares with its owner to an item_comment row and sends the
 * row's Edit and Delete taps to one CommentActionListener, with the row's current position.
 * Removals go through removeItem, which edits that shared list and tells the RecyclerView, so the
 * owner's list and the rows on screen stay in step. Which rows offer actions is decided at bind
 * time from AppUtils.getCurrentUser().
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import pojo.ModelComment;
import pojo.UserModel;
import utils.AppUtils;

/**
 * Comment rows over the caller's own list. The signed-in user's confirmed comments offer Edit and
 * Delete; a pending comment shows a progress spinner instead.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    public interface CommentActionListener {
        /**
         * op is "Edit" or "Delete".
         */
        void onAction(String op, int position);
    }

    private final Activity activity;
    /**
     * Held, not copied: removeItem shrinks the owner's list too, and changes the owner makes show
     * only after the owner's own notify calls.
     */
    private final ArrayList<ModelComment> comments;
    /**
     * May stay null; taps are then dropped in act.
     */
    private CommentActionListener actionListener;

    public CommentAdapter(Activity activity, ArrayList<ModelComment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Positions outside the list (such as -1 for a comment no longer there) are ignored.
     */
    public void removeItem(int position) {
        // Without this guard ArrayList.remove would throw IndexOutOfBoundsException; with it, a
        // list of 3 accepts only 0 to 2.
        if (position < 0 || position >= comments.size()) return;
        comments.remove(position);
        // Tells RecyclerView of this one removal, so later rows shift up with an animation and
        // their adapter positions drop by one.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        ModelComment comment = comments.get(position);
        Glide.with(activity).load(comment.userImage).placeholder(R.drawable.ic_profile_default).into(holder.imgUser);
        holder.txtUserName.setText(comment.userName);
        holder.txtTime.setText(comment.time);
        holder.txtComment.setText(comment.text);
        // Read on every bind, so a sign-in or sign-out shows at each row's next rebind; with no
        // user signed in, no row counts as own.
        UserModel user = AppUtils.getCurrentUser();
        boolean own = user != null && user.id == comment.userId;
        holder.progress.setVisibility(comment.pending ? View.VISIBLE : View.GONE);
        // Both views are set on every bind because holders are recycled, so a row must not keep
        // the actions of an earlier own comment. A pending own comment shows only the spinner, and
        // someone else's confirmed comment shows neither.
        holder.ownActions.setVisibility(own && !comment.pending ? View.VISIBLE : View.GONE);
    }

    /**
     * Non-static so that act can reach the adapter's actionListener.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final TextView txtUserName, txtTime, txtComment;
        final View progress, ownActions;

        CommentHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUserComment);
            txtUserName = itemView.findViewById(R.id.txtUserNameComment);
            txtTime = itemView.findViewById(R.id.txtTimeComment);
            txtComment = itemView.findViewById(R.id.txtComment);
            progress = itemView.findViewById(R.id.progressComment);
            ownActions = itemView.findViewById(R.id.layoutOwnCommentActions);
            itemView.findViewById(R.id.txtEditComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act("Edit");
                }
            });
            itemView.findViewById(R.id.txtDeleteComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act("Delete");
                }
            });
        }

        private void act(String op) {
            // Taken at tap time rather than at bind time, so after removeItem shifts rows the
            // listener gets the row's current index. NO_POSITION, reported while the holder is
            // tied to no item, is dropped.
            int position = getAdapterPosition();
            if (actionListener != null && position != RecyclerView.NO_POSITION) actionListener.onAction(op, position);
        }
    }
}
