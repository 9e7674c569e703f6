package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import adapter.UserListAdapter;

import pojo.UserModel;

/**
 * The horizontal strip of followed users: the rows of UserListAdapter in a narrow layout.
 */
public class UserAdapter extends UserListAdapter {

    public UserAdapter(Context context, ArrayList<UserModel> users) {
        super(context, users);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_user_horizontal, parent, false));
    }
}
