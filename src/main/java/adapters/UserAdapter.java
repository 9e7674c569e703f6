/*
 * Reuses UserListAdapter's binding and holder with the row_user_horizontal layout. Its constructor
 * sets a tap handler that opens AllUserProfileActivity for the tapped user, passing the UserModel
 * as the "user_model" extra.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerix.core.AllUserProfileActivity;

import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import adapter.ItemClickCallbacks;
import adapter.UserListAdapter;

import pojo.UserModel;

/**
 * The horizontal strip of followed users: the rows of UserListAdapter in a narrow layout. A tap
 * opens that user's profile.
 */
public class UserAdapter extends UserListAdapter {

    public UserAdapter(Context context, ArrayList<UserModel> users) {
        super(context, users);
        setOnItemClickListener(new ItemClickCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(context, AllUserProfileActivity.class);
                // The user is read from the list at tap time, so the extra carries whoever is at
                // that position then.
                intent.putExtra("user_model", users.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The only override; the narrow layout must keep the ids that UserListAdapter.Holder looks
        // up.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_user_horizontal, parent, false));
    }
}
