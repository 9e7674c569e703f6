/*
 * Binds each UserModel of a shared list to a row_user_list row, loading the picture through Glide
 * with a centre crop and an avatar placeholder. Taps are wired by ClickableAdapter.reportClicks,
 * which reads the position at tap time; UserAdapter reuses this binding with another row layout.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import pojo.UserModel;

/**
 * Rows of the followers and followings dialog: picture and name; a tap reports the position.
 */
public class UserListAdapter extends ItemClickCallbacks.ClickableAdapter<UserListAdapter.Holder> {
    public Context context;
    public ArrayList<UserModel> users;

    public UserListAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserModel user = users.get(position);
        holder.name.setText(user.name);
        Glide.with(context).load(user.image).placeholder(R.drawable.ic_avatar_details_screen).centerCrop().into(holder.image);
        // Called on every bind; it replaces the item view's earlier click listener instead of
        // adding a second one.
        reportClicks(holder);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Static and public so that UserAdapter can build it; any layout passed in must have the
     * imgUserList and txtNameUserList ids.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgUserList);
            name = (TextView) itemView.findViewById(R.id.txtNameUserList);
        }
    }
}
