package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.without.watermark.video.download.like.R;

import java.util.ArrayList;

import models.TagModel;

/**
 * The categories of the explore screen.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.Holder> {
    public Context context;
    public ArrayList<TagModel> items;

    public TagAdapter(Context context, ArrayList<TagModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
